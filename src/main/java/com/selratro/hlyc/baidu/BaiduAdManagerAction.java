/*
 * Holds one static instance per Baidu ad type and creates them in init with fixed placement ids.
 * init runs its steps in order. Video comes first and starts loading a rewarded video at once.
 * Banner and express follow, and their init adds overlay views to the framework's game activity.
 * Interaction comes last and only stores its id until it is loaded.
 */
package com.selratro.hlyc.baidu;

import android.app.Activity;

import com.selratro.hlyc.obvadex.ObvaDexAdSplash;

public class BaiduAdManagerAction {
    /** 百度开发者中心注册应用的id **/
    public static String APPID = "YOUR_BAIDU_APP_ID";

    // 广告对象
    public static ObvaDexAdSplash splash = null;
    public static BaiduAdVideo video = null;
    public static BaiduAdBanner banner = null;
    public static BaiduAdExpress express = null;
    public static BaiduAdInteraction interaction = null;

    public static void init(Activity activity){
        initApplcation(activity);
        initVideo(activity);
        initSplash(activity);
        initBanner(activity);
        initExpress(activity);
        initInteraction(activity);
    }

    private static void initVideo(Activity activity){
        video = new BaiduAdVideo();
        video.init("YOUR_VIDEO_AD_ID",activity);
    }

    private static void initBanner(Activity activity){
        banner = new BaiduAdBanner();
        banner.init("YOUR_BANNER_AD_ID", activity);
    }
    private static void initExpress(Activity activity){
        express = new BaiduAdExpress();
        express.init("YOUR_EXPRESS_AD_ID",activity);
    }

    /**
     * Public, so it can be called again to replace the interaction instance.
     */
    public static void initInteraction(Activity activity){
        interaction = new BaiduAdInteraction();
        interaction.init("YOUR_INTERACTION_AD_ID",activity);
    }

    private static void initApplcation(Activity activity){
    }

    private static void initSplash(Activity activity){
    }

    public static void openVideo() {
    }

}
