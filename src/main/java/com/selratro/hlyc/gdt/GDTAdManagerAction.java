/*
 * Holds one static instance of each ad wrapper and creates each with its id string. init sets up
 * video, banner, express and interstitial in that order; splash is created only through
 * initSplash. Banner and express use APPID as the app id when building their ad views.
 */
package com.selratro.hlyc.gdt;

import android.app.Activity;

public class GDTAdManagerAction {

    public static String APPID="YOUR_GDT_APP_ID";

    /**
     * A failed load is tried again this long after, so no fill or no network sends no stream of requests.
     */
    public static final long RETRY_DELAY_MILLIS = 30 * 1000;

    public static GDTAdSplash splash;
    public static GDTAdVideo video;
    public static GDTAdBanner banner;
    public static GDTAdExpress express;
    public static GDTAdInteraction interaction;

    /**
     * Banner and express add views to OpsFrameworkManager's game activity in their init, so that
     * activity must already exist. The interstitial starts loading during its init.
     */
    public static void init(Activity activity) {
        initApplcation(activity);
        initVideo(activity);
        initBanner(activity);
        initExpress(activity);
        initInteraction(activity);
    }
    private static void initVideo(Activity activity) {
        video = new GDTAdVideo();
        video.init("YOUR_VIDEO_POS_ID",activity);
    }

    public static void initSplash(Activity activity) {
        splash = new GDTAdSplash();
        splash.init("YOUR_SPLASH_POS_ID",activity);
    }

    private static void initApplcation(Activity activity) {

    }

    private static void initBanner(Activity activity) {

        banner = new GDTAdBanner();
        banner.init("YOUR_BANNER_POS_ID",activity);

    }

    private static void initExpress(Activity activity) {

        express = new GDTAdExpress();
        express.init("YOUR_EXPRESS_POS_ID",activity);

    }

    public static void initInteraction(Activity activity) {

        interaction = new GDTAdInteraction();
        interaction.init("YOUR_INTERSTITIAL_POS_ID",activity);

    }

}
