/*
 * Creates one instance each of the hyadx video, banner and express wrappers, and keeps them in
 * static fields for other code. A splash is created too, but only when
 * OpsApplication.current_sametime_max_ad_index equals 2. Each init call replaces them; when the
 * condition is false, splash stays null or keeps an earlier instance.
 */
package com.selratro.hlyc.hy;

import android.app.Activity;

import com.md.opsm.OpsApplication;

public class HyAdManagerAction {


    public static HyAdExpress express;
    public static HyAdVideo video;
    public static HyAdBanner banner;
    public static HyAdSplash splash;

    public static void init(Activity activity) {
        initApplcation(activity);
        initVideo(activity);
        initBanner(activity);
        if (OpsApplication.current_sametime_max_ad_index == 2) {
            initSplash(activity);
        }
        // Created last, so its centred layout is the final one added to the game activity in this
        // sequence.
        initExpress(activity);
    }

    private static void initVideo(Activity activity) {
        video = new HyAdVideo();
        video.init("YOUR_HY_VIDEO_AD_ID", activity);
    }

    private static void initBanner(Activity activity) {
        banner = new HyAdBanner();
        banner.init("YOUR_HY_BANNER_AD_ID", activity);
    }

    private static void initSplash(Activity activity) {
        splash = new HyAdSplash();
        splash.init("YOUR_HY_SPLASH_AD_ID", activity);
    }

    private static void initExpress(Activity activity) {
        express = new HyAdExpress();
        express.init("YOUR_HY_EXPRESS_AD_ID", activity);
    }


    private static void initApplcation(Activity activity) {
    }

}
