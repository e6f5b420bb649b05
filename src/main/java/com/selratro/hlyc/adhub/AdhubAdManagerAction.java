/*
 * Static setup point for the AdHub ads. init first registers the app id with the SDK and then
 * creates the video, express and interaction wrappers, each with its own fixed ad id. initBanner
 * and initSplash are empty, so banner and splash stay null.
 */
package com.selratro.hlyc.adhub;

import android.app.Activity;

import com.hubcloud.adhubsdk.AdHub;
import com.selratro.hlyc.gdt.GDTAdBanner;
import com.selratro.hlyc.gdt.GDTAdSplash;

/**
 * Adhub广告管理，用于初始化广告
 */

public class AdhubAdManagerAction {
    public static AdhubAdVideo video;
    public static GDTAdBanner banner;
    public static GDTAdSplash splash;
    public static AdhubAdExpress express;
    public static AdhubAdInteraction interaction;
    /**
     * The app id passed to AdHub.init. It is read when initApplcation runs, so a change made after
     * init has no effect.
     */
    public static String APPID = "3418";

    public static void init(Activity activity) {
        // The SDK is set up before any wrapper is made. Express init also attaches its layout to
        // the game activity.
        initApplcation(activity);
        initVideo(activity);
        initBanner(activity);
        initExpress(activity);
        initInteraction(activity);
    }

    private static void initApplcation(Activity activity) {
        AdHub.init(activity.getApplicationContext(), AdhubAdManagerAction.APPID);
    }

    private static void initVideo(Activity activity) {
        video = new AdhubAdVideo();
        video.init("9890", activity);
    }

    private static void initExpress(Activity activity) {
        express = new AdhubAdExpress();
        express.init("9899", activity);
    }

    private static void initBanner(Activity activity) {
    }

    public static void initSplash(Activity activity) {
    }

    public static void initInteraction(Activity activity) {
        interaction = new AdhubAdInteraction();
        interaction.init("9893", activity);
    }
}
