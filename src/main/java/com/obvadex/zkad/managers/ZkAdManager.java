/*
 * Process-wide entry point that prepares the ad SDK and builds banner, feed and splash ads.
 * zkAdInit must run first. It resets ZkGlobal, chooses the cache directory and hands the context
 * to AppUtil and ZkCacheUtils. It then copies cached settings into ZkGlobal and starts the
 * download service. The show methods create the ad objects, and the latest banner and splash views
 * are kept in public fields for later access.
 */
package com.obvadex.zkad.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.obvadex.zkad.ad.banner.ZkBannerView;
import com.obvadex.zkad.ad.informaition.ZkFeedAd;
import com.obvadex.zkad.ad.splash.ZkSplashView;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.bean.ZkDataBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.obvadex.zkad.utils.AppUtil;
import com.obvadex.zkad.utils.ZkCacheUtils;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.io.File;

public class ZkAdManager {
    public static final String TAG = "ZkAdManager";
    /**
     * Set only by zkShowSplashAd.
     */
    public ZkSplashView splashObvaDexView;
    public ZkBannerView zkBannerView;

    /**
     * Holder idiom: the JVM creates sInstance once, thread-safely, when SingletonHolder is first
     * loaded by this call.
     */
    public static ZkAdManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void zkAdInit(Context context) {
        ZkGlobal.getInstance().init();
        //根据存储权限和SD卡状态决定缓存路径：没有权限或没有SD卡时放到cache里面，否则放到外存储
        // 外存储不可用时getExternalCacheDir为null，退到应用内的cache
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // From API 23 (M) on, a missing WRITE_EXTERNAL_STORAGE grant sends the cache to <cache
        // dir>/zkCache even when an SD card is mounted. Below API 23 the permission is not
        // checked, and only the mount state decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ZkGlobal.getInstance().path = cacheDir.getAbsolutePath()
                        + File.separator + "zkCache";
                ZkLogUtil.d(true, "ZK6.0以上 没有存储权限，缓存到cache path");
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //检测是否有SD卡
                ZkGlobal.getInstance().path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "zkCache";
                ZkLogUtil.d(true, "ZK6.0以上 有存储权限，且有SD卡，缓存到SD卡上");
            } else {
                ZkGlobal.getInstance().path = cacheDir.getAbsolutePath()
                        + File.separator + "zkCache";
                ZkLogUtil.d(true, "ZK6.0以上 有存储权限，没有SD卡，缓存到cache path");
            }
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ZkLogUtil.d(true, "ZK6.0以下 有SD卡，缓存到SD卡上");
            ZkGlobal.getInstance().path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "zkCache";
        } else {
            ZkLogUtil.d(true, "ZK6.0以下 没有有SD卡，缓存到cache path");
            ZkGlobal.getInstance().path = cacheDir.getAbsolutePath()
                    + File.separator + "zkCache";
        }

        // ZkCacheUtils is initialised here, before all the getValue and getIntValue reads that
        // follow.
        AppUtil.getInstance().setContext(context);
        ZkCacheUtils.getInstance().init(context);
        ZkGlobal.getInstance().appsBase64 = ZkCacheUtils.getInstance().getValue("appList");
        ZkLogUtil.d(true, "appsBase64:" + ZkGlobal.getInstance().appsBase64);
        //获取缓存的OAID
        ZkGlobal.getInstance().oaId = ZkCacheUtils.getInstance().getValue("phoneOAID");
        //获取动态日志开关配置
        ZkGlobal.getInstance().openZkLog = "" + ZkCacheUtils.getInstance().getIntValue("openLog", 0);
        //获取开屏跳过的动态配置
        ZkGlobal.getInstance().zkSplashSkipRight = ZkCacheUtils.getInstance()
                .getIntValue("splashSkipRight", ZkGlobal.getInstance().zkSplashSkipRight);
        // Both skip offsets fall back to the current ZkGlobal values when nothing is cached, so
        // any defaults already set there survive.
        ZkLogUtil.d(true, "zkSplashSkipRight :" + ZkGlobal.getInstance().zkSplashSkipRight);
        //获取开屏跳过的动态配置
        ZkGlobal.getInstance().zkSplashSkipTop = ZkCacheUtils.getInstance()
                .getIntValue("splashSkipTop", ZkGlobal.getInstance().zkSplashSkipTop);
        ZkLogUtil.d(true, "zkSplashSkipTop :" + ZkGlobal.getInstance().zkSplashSkipTop);
        ZkLogUtil.d(true, "openLog:" + ZkGlobal.getInstance().openZkLog);

        //启动下载服务
        context.startService(new Intent(context, NewAdDownLoadService.class));
    }

    /**
     * 展示条幅广告
     *
     * @param activity 上下文
     * @param bean     返回的实体
     * @param request  广告请求
     * @param listener 点击事件暴露的接口
     */
    public void zkShowBannerAd(Activity activity, ZkDataBean bean, ZkAdRequest request, BannerAdListener listener) {
        // Each call builds a new ZkBannerView from all four arguments and replaces the previous
        // one in zkBannerView.
        zkBannerView = new ZkBannerView(activity, bean, request, listener);
    }

    /**
     * 展示信息流广告
     *
     * @param context  上下文
     * @param bean     返回的实体
     * @param request  广告请求
     * @param listener 点击事件暴露的接口
     */
    public void zkShowFeedAd(Context context, ZkDataBean bean, ZkAdRequest request, FeedAdListener listener) {
        // Feed ads are not kept by this manager; the whole request is passed to the ZkFeedAd
        // singleton.
        ZkFeedAd.getInstance().getFreedAd(context, bean, request, listener);
    }

    /**
     * 播放开屏广告
     *
     * @param activity 上下文
     * @param bean     返回的实体
     * @param request  广告请求
     * @param listener 点击事件暴露的接口
     */
    public void zkShowSplashAd(Activity activity, ZkDataBean bean, ZkAdRequest request, SplashAdListener listener) {
        // request must be non-null because its view is read here. A new call replaces
        // splashObvaDexView.
        splashObvaDexView = new ZkSplashView(activity, bean, request.getView(), listener);
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private ZkAdManager() {
    }

    /**
     * Public, so sInstance is reachable directly as well as through getInstance.
     */
    public static class SingletonHolder {
        public static final ZkAdManager sInstance = new ZkAdManager();
    }
}
