/*
 * Serves GDT splash, interstitial, banner, native and rewarded-video ads by building the matching
 * SDK object in load and routing its callbacks into NetworkAdapter's shared event methods. The
 * constructor calls load, so each adapter reports its request and fetches its ad at once. Every
 * kind shows itself when ready (splash in the container, interstitial as a popup, banner in the
 * container, native through the native listener, video once cached), which is why show is left
 * empty.
 */
package com.rendatra.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.rendatra.adpoymer.manager.BannerManager;
import com.rendatra.adpoymer.manager.InsertManager;
import com.rendatra.adpoymer.manager.VideoManager;
import com.rendatra.adpoymer.model.data.AdData2;
import com.rendatra.adpoymer.model.type.AdActionType;

import java.util.List;

/** GDT's ads through its SDK; the adapter loads its ad as soon as it is made. */
public class GdtAdapter extends NetworkAdapter {
    public GdtAdapter(Context context, String spaceId, Object listener, String adType, AdData2 adData2, ViewGroup container,
                      List<AdData2> adList, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager,
                      ViewGroup expressContainer, int groupAllAd) {
        super(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer);
        // load runs after super has set context, ids, width and containers.
        load();
    }

    @Override
    public void load() {
        // Without an ad kind nothing is reported or loaded.
        if (adTypeEnum == null) {
            return;
        }
        // The request is reported first, so it counts even if the cast below or the load fails.
        reportAdEvent(AdActionType.rq, adData, VERSION, null);
        // Every kind here needs an Activity; any other context makes this cast throw
        // ClassCastException after the request is already reported.
        Activity activity = (Activity) context;
        switch (adTypeEnum) {
            case open:
                // Fetches and shows the splash in the container in one call; null leaves the skip
                // button to the SDK and 3000 is the fetch delay in milliseconds.
                new SplashAD(activity, null, appId, adId, new SplashADListener() {
                    public void onADDismissed() { closed(); }
                    public void onNoAD(AdError error) { failed(error.getErrorMsg()); }
                    public void onADPresent() { shown(container); }
                    public void onADClicked() { clicked(container); }
                    public void onADTick(long millisUntilFinished) { }
                    public void onADExposure() { }
                    public void onADLoaded(long expireTimestamp) { }
                }, 3000).fetchAndShowIn(container);
                break;
            case insert:
                final UnifiedInterstitialAD[] iad = new UnifiedInterstitialAD[1];
                iad[0] = new UnifiedInterstitialAD(activity, appId, adId, new UnifiedInterstitialADListener() {
                    // The popup opens as soon as the ad is received; the impression is counted on
                    // exposure, not on receipt.
                    public void onADReceive() { iad[0].showAsPopupWindow(); }
                    public void onVideoCached() { }
                    public void onNoAD(AdError error) { failed(error.getErrorMsg()); }
                    public void onADOpened() { }
                    public void onADExposure() { shown(null); }
                    public void onADClicked() { clicked(null); }
                    public void onADLeftApplication() { }
                    public void onADClosed() { closed(); }
                });
                iad[0].loadAD();
                break;
            case banner:
                final UnifiedBannerView[] bv = new UnifiedBannerView[1];
                bv[0] = new UnifiedBannerView(activity, appId, adId, new UnifiedBannerADListener() {
                    public void onNoAD(AdError error) { failed(error.getErrorMsg()); }
                    public void onADReceive() { }
                    // The banner view goes with the impression so its width and height go into the
                    // report.
                    public void onADExposure() { shown(bv[0]); }
                    public void onADClosed() { closed(); }
                    public void onADClicked() { clicked(bv[0]); }
                    public void onADLeftApplication() { }
                    public void onADOpenOverlay() { }
                    public void onADCloseOverlay() { }
                });
                // The view is placed before loadAD, so the banner appears in the container as soon
                // as it loads.
                container.addView(bv[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bv[0].loadAD();
                break;
            case natives:
                // Width falls back to 320 when the ad's width is 0 or less, e.g. width 0 gives 320
                // x WRAP_CONTENT; WRAP_CONTENT (-2) asks the SDK for an automatic height.
                new NativeExpressAD(activity, new ADSize(width > 0 ? width : 320, ViewGroup.LayoutParams.WRAP_CONTENT), appId, adId,
                        new NativeExpressAD.NativeExpressADListener() {
                            public void onNoAD(AdError error) { failed(error.getErrorMsg()); }
                            // Only one ad is asked for (loadAD(1)), so the first is rendered and
                            // shown waits for render success.
                            public void onADLoaded(List<NativeExpressADView> list) { list.get(0).render(); }
                            public void onRenderFail(NativeExpressADView view) { failed("render failed"); }
                            // The rendered view is not placed here; shown hands it to the native
                            // listener, which places it.
                            public void onRenderSuccess(NativeExpressADView view) { shown(view); }
                            public void onADExposure(NativeExpressADView view) { }
                            public void onADClicked(NativeExpressADView view) { clicked(view); }
                            public void onADClosed(NativeExpressADView view) { closed(); }
                            public void onADLeftApplication(NativeExpressADView view) { }
                            public void onADOpenOverlay(NativeExpressADView view) { }
                            public void onADCloseOverlay(NativeExpressADView view) { }
                        }).loadAD(1);
                break;
            // Rewarded video is the default branch, so videos and any kind not named above load a
            // rewarded video.
            default:
                final RewardVideoAD[] video = new RewardVideoAD[1];
                video[0] = new RewardVideoAD(activity, appId, adId, new RewardVideoADListener() {
                    public void onADLoad() { }
                    // The video is shown once its file is cached rather than on load.
                    public void onVideoCached() { video[0].showAD(); }
                    public void onADShow() { }
                    public void onADExpose() { shown(null); }
                    // onReward, not onVideoComplete, gives the reward.
                    public void onReward() { rewarded(); }
                    public void onADClick() { clicked(null); }
                    public void onVideoComplete() { }
                    public void onADClose() { closed(); }
                    public void onError(AdError error) { failed(error.getErrorMsg()); }
                }, true);
                video[0].loadAD();
        }
    }
}
