/*
 * Sets up each ad type the app uses once the game configuration is available, and keeps the
 * created ad objects in static fields for other code to reach. init keeps checking until
 * Constants.gameInfoEntity is set, then initApplcation runs the ad initializers one after another.
 * Most of these split comma-separated id strings from that configuration, so none may run before
 * it exists.
 */
package com.selratro.hlyc.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.md.opsm.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class TTAdManagerAction {

    /**
     * These lists only grow because each initializer appends to them, so running initApplcation
     * twice leaves duplicate ad objects here.
     */
    public static List<TTAdBannerBottomObj> bannerBottomList = new ArrayList<>();     //定义多个腰部banner
    public static List<TTAdVideoObj> videoList = new ArrayList<>();                //可以定义多个激励视频
    public static List<TTAdNativeExpressCenterObj> expressCenterList = new ArrayList<>();
    /**
     * Each call to the matching initializer replaces these single instances and drops the previous
     * ones.
     */
    public static TTAdNativeExpressCenterObj tempExpress = null;
    public static TTAdFullVideoObj tempFullVideo = null;

    /**
     * Waits for Constants.gameInfoEntity by checking again every 500 ms on the main thread,
     * which stays free meanwhile.
     */
    public static void init(final Activity activity) {
        if (Constants.gameInfoEntity == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TTAdManagerAction.init(activity);
                }
            }, 500);
        } else {
            TTAdManagerAction.initApplcation(activity);
        }
    }

    /**
     * Must run only once gameInfoEntity is non-null, which init guarantees; calling it earlier
     * fails as soon as an initializer reads the id strings.
     */
    public static void initApplcation(Activity activity) {
        TTAdManagerAction.initTTAdVideo(activity);   //激励视频初始化
        TTAdInteraction.init(activity);   //插屏广告初始化
        TTAdManagerAction.initTTAdNativeExpressCenter(activity);
        TTAdManagerAction.initTTAdFullVideo(activity);
        TTAdManagerAction.initTTAdBannerBottom(activity);
    }

    public static void initTTAdFullVideo(Activity activity){
        tempFullVideo = new TTAdFullVideoObj();
        tempFullVideo.init("945295174", activity);
    }


    public static void initTTAdBannerBottom(Activity activity) {
        // Only the number of entries decides how many banner objects are made: "a,b,c" gives
        // three, and a string with no comma gives one.
        String[] adIds = Constants.gameInfoEntity.getTt_banner_id().split(",");
        for (int i = 0; i < adIds.length; i++) {
            TTAdBannerBottomObj tempObj = new TTAdBannerBottomObj();
            tempObj.init(activity);
            bannerBottomList.add(tempObj);
        }
    }

    public static void initTTAdNativeExpressCenter(Activity activity) {
        // Besides the list entry built below, a separate instance with a fixed id is kept in
        // tempExpress, so this method adds two overlay layouts to the game activity.
        tempExpress = new TTAdNativeExpressCenterObj();
        tempExpress.init(activity);   //中部Banner, 不需要传参, 将根据填入的宽高动态获取
        tempExpress.advIndex = 0;
        tempExpress.setAdvId("945295156");

        String[] adIds = Constants.gameInfoEntity.getTt_express_center_id().split(",");
        // The bound of 1 means only the first configured id is used, and it is stored at advIndex
        // 0.
        for (int i = 0; i < 1; i++) {
            TTAdNativeExpressCenterObj tempExpressCenter = new TTAdNativeExpressCenterObj();
            tempExpressCenter.init(activity);   //中部Banner, 不需要传参, 将根据填入的宽高动态获取
            tempExpressCenter.advIndex = i;
            tempExpressCenter.setAdvId(adIds[i]);
            expressCenterList.add(tempExpressCenter);
        }
    }

    public static void initTTAdVideo(Activity activity) {
        String[] adIds = Constants.gameInfoEntity.getTt_video_id().split(",");
        // Exactly one video object is created with the fixed id, whatever the configured id string
        // holds.
        for (int i = 0; i < 1; i++) {
            TTAdVideoObj temp = new TTAdVideoObj();
            temp.init("945295176", activity);      //这里初始化均是同一个id
            temp.loadAd(false);
            videoList.add(temp);
        }
    }

}
