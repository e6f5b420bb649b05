/*
 * Serves Baidu banners, interstitials and rewarded videos by building the matching SDK object in
 * load and routing its callbacks into NetworkAdapter's shown, clicked, closed, rewarded and
 * failed. The constructor calls load, so the request is reported and the ad fetched as soon as the
 * adapter exists. Banners go into the container at once, interstitials show when ready and videos
 * when downloaded, so the inherited show has nothing left to do.
 */
package com.rendatra.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.rendatra.adpoymer.manager.BannerManager;
import com.rendatra.adpoymer.manager.InsertManager;
import com.rendatra.adpoymer.manager.VideoManager;
import com.rendatra.adpoymer.model.data.AdData2;
import com.rendatra.adpoymer.model.type.AdActionType;

import org.json.JSONObject;

import java.util.List;

/**
 * Baidu's banners, interstitials and rewarded videos through its SDK (started with the ad's app
 * id); the adapter loads its ad as soon as it is made. Splash and native ads are not served here.
 */
public class BaiduAdapter extends NetworkAdapter {
    public BaiduAdapter(Context context, String spaceId, Object listener, String adType, AdData2 adData2, ViewGroup container,
                        List<AdData2> adList, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager,
                        ViewGroup expressContainer, int groupAllAd) {
        super(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer);
        // load runs after super has set the ids, container and listeners that it reads.
        load();
    }

    @Override
    public void load() {
        // With no ad kind set, nothing is reported, loaded or heard by any listener.
        if (adTypeEnum == null) {
            return;
        }
        // The request (rq) is reported before the SDK is touched, so it is counted even when the
        // load later fails.
        reportAdEvent(AdActionType.rq, adData, VERSION, null);
        // The app id goes to the SDK before any ad object is made, because all three kinds below
        // rely on it.
        AdView.setAppSid(context, appId);
        switch (adTypeEnum) {
            case banner:
                // Kept final so the listener can hand this view to shown and clicked, putting its
                // size into the reports.
                final AdView adView = new AdView(context, adId);
                adView.setListener(new AdViewListener() {
                    public void onAdSwitch() { }
                    public void onAdShow(JSONObject info) { shown(adView); }
                    public void onAdReady(AdView view) { }
                    public void onAdFailed(String reason) { failed(reason); }
                    public void onAdClick(JSONObject info) { clicked(adView); }
                    public void onAdClose(JSONObject info) { closed(); }
                });
                // Full width and wrapped height; whether it loads or fails arrives only through
                // the listener above.
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case insert:
                final InterstitialAd interstitial = new InterstitialAd(context, adId);
                interstitial.setListener(new InterstitialAdListener() {
                    // The interstitial shows as soon as it is ready, which needs context to be an
                    // Activity or the cast throws ClassCastException.
                    public void onAdReady() { interstitial.showAd((Activity) context); }
                    public void onAdPresent() { shown(null); }
                    public void onAdClick(InterstitialAd ad) { clicked(null); }
                    public void onAdDismissed() { closed(); }
                    public void onAdFailed(String reason) { failed(reason); }
                });
                interstitial.loadAd();
                break;
            case videos:
                // A one-element array lets the listener reach the video object, which is only
                // assigned after the listener is built.
                final RewardVideoAd[] video = new RewardVideoAd[1];
                video[0] = new RewardVideoAd(context, adId, new RewardVideoAd.RewardVideoAdListener() {
                    public void onAdShow() { shown(null); }
                    public void onAdClick() { clicked(null); }
                    public void onAdClose(float playScale) { closed(); }
                    public void onAdFailed(String reason) { failed(reason); }
                    // The video shows once downloaded, with no separate show call.
                    public void onVideoDownloadSuccess() { video[0].show(); }
                    public void onVideoDownloadFailed() { failed("video download failed"); }
                    // The reward comes from playCompletion, not from onAdClose, so closing alone
                    // gives no reward.
                    public void playCompletion() { rewarded(); }
                }, true);
                video[0].load();
                break;
            // Splash and native requests end in a failure message to the listener instead of a
            // load.
            default:
                failed("baidu serves no " + adTypeEnum + " ads here");
        }
    }
}
