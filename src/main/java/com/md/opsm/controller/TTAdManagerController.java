package com.md.opsm.controller;

import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.ad.TTAdInteraction;
import com.selratro.hlyc.ad.TTAdManagerAction;
import com.selratro.hlyc.ad.TTAdVideoObj;

/**
 * Forwards each call to TTAdManagerAction's objects. sceneType picks the video, the express index
 * (adid) the express slot and screen the banner slot.
 */
public class TTAdManagerController {

    /** Plays the cached video, or loads one and plays it once cached. */
    public static void showAd(int sceneType, CustomCallback callback) {
        TTAdVideoObj video = TTAdManagerAction.videoList.get(sceneType);
        if (video.getStatus() == 2) {
            video.showAd(callback);
        } else {
            video.loadAndShowAd(callback);
        }
    }

    public static void showFullAd(CustomCallback callback) {
        TTAdManagerAction.tempFullVideo.showAd(callback);
    }

    public static void loadInteractionAd() {
        TTAdInteraction.loadInteractionAd();
    }

    public static void showBottomBannerObj(int screen) {
        TTAdManagerAction.bannerBottomList.get(screen).showBanner();
    }

    public static void closeBottomBannerObj(int screen) {
        TTAdManagerAction.bannerBottomList.get(screen).closeBanner();
    }

    public static void loadNativeExpressCenterObj(int screen, float width, float height) {
        TTAdManagerAction.expressCenterList.get(screen).loadExpressAd(width, height);
    }

    public static void showNativeExpressCenterObj(int type, int screen) {
        TTAdManagerAction.expressCenterList.get(type).showExpressAd(screen);
    }

    public static void closeNativeExpressCenterObj(int screen) {
        TTAdManagerAction.expressCenterList.get(screen).closeExpressAd();
    }
}
