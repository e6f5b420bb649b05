/*
 * Holds what every network adapter goes through: the constructor keeps the ad, listener() maps the
 * ad kind to its typed listener, and shown, clicked, closed, rewarded and failed turn network
 * callbacks into listener calls, adding impression and click reports. Subclasses either override
 * load with their own SDK or keep this load, which reports the request and hands the ad to a
 * common loader whose events return through the same five methods. show stays empty because each
 * load shows its ad once ready.
 */
package com.rendatra.adpoymer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rendatra.adpoymer.interfaces.AdListener;
import com.rendatra.adpoymer.manager.BannerManager;
import com.rendatra.adpoymer.manager.InsertManager;
import com.rendatra.adpoymer.manager.VideoManager;
import com.rendatra.adpoymer.model.data.AdData2;
import com.rendatra.adpoymer.model.type.AdActionType;

import java.util.List;

import standin.AdNetworkStandIn;

/**
 * What the adapters share: the ad they serve, the typed listener of its kind, and the events that
 * go to that listener and to the report. Its load is the networks' without an SDK here.
 */
abstract class NetworkAdapter extends AbstractAdAdapter {
    /**
     * Version string sent with every report from these adapters.
     */
    static final String VERSION = "1.0";
    /**
     * The ad being served; kept to fill each report.
     */
    protected final AdData2 adData;

    NetworkAdapter(Context context, String spaceId, Object listener, String adType, AdData2 adData2, ViewGroup container,
                   List<AdData2> adList, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager,
                   ViewGroup expressContainer) {
        // The ad's sdkType is passed on as the base class's network argument.
        super(context, spaceId, adType, adData2, adData2.getSdkType(), listener, adList, container, insertManager, videoManager,
                bannerManager, expressContainer);
        this.adData = adData2;
    }

    /**
     * Kinds other than open, insert, banner and natives, videos included, fall to videoListener; a
     * null adTypeEnum makes the switch throw NullPointerException, which load avoids by returning
     * early.
     */
    AdListener listener() {
        switch (adTypeEnum) {
            case open:
                return spreadListener;
            case insert:
                return insertListener;
            case banner:
                return bannerListener;
            case natives:
                return nativeListener;
            default:
                return videoListener;
        }
    }

    /**
     * A set native listener gets the view before onAdDisplay, whatever the kind; the report then
     * takes the view's width and height, or 0 and 0 for null.
     */
    void shown(View view) {
        if (nativeListener != null) {
            nativeListener.onAdReceived(view);
        }
        listener().onAdDisplay();
        reportAdEvent(AdActionType.im, adData, VERSION, view);
    }

    void clicked(View view) {
        listener().onAdClick();
        reportAdEvent(AdActionType.ck, adData, VERSION, view);
    }

    /**
     * Closing is not reported, only passed to the listener.
     */
    void closed() {
        listener().onAdClose();
    }

    /**
     * Goes straight to videoListener whatever the kind, so only video ads should call it.
     */
    void rewarded() {
        videoListener.onReward();
    }

    /**
     * Failures reach the listener but are not reported.
     */
    void failed(String message) {
        listener().onAdFailed(message);
    }

    @Override
    public void load() {
        // Without an ad kind nothing is reported or loaded.
        if (adTypeEnum == null) {
            return;
        }
        reportAdEvent(AdActionType.rq, adData, VERSION, null);
        // Native ads go into expressContainer and every other kind into container; events come
        // back through this adapter's five methods, as they do in the SDK adapters.
        AdNetworkStandIn.load(context, adData.getSdkType(), adTypeEnum.name(), appId, adId,
                adTypeEnum.name().equals("natives") ? expressContainer : container, new AdNetworkStandIn.Events() {
                    public void shown(View view) { NetworkAdapter.this.shown(view); }
                    public void clicked(View view) { NetworkAdapter.this.clicked(view); }
                    public void closed() { NetworkAdapter.this.closed(); }
                    public void rewarded() { NetworkAdapter.this.rewarded(); }
                    public void failed(String message) { NetworkAdapter.this.failed(message); }
                });
    }

    /** The ad shows as soon as it loads. */
    @Override
    public void show() {
    }
}
