/*
 * Loads and plays rewarded video ads, reporting the outcome through one shared static callback.
 * `init` must run first; it creates the loader and stores the activity used for playback. `loadAd`
 * sends a request only when `status` is 0. It then moves to 1 while loading and to 2 once the
 * video is cached. If the load-and-show flag is set at caching time, `showAd` plays the ad and
 * resets `status` to 0. Closing the ad sends "2" to the callback on the UI thread, clears it and
 * preloads the next ad without showing it. Load or playback errors send "3".
 */
package com.selratro.hlyc.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;

public class TTAdVideo {
    /**
     * Shared by the download listeners of every loaded ad; `onIdle` resets it, so only the first
     * active-download callback after idle is logged.
     */
    private static boolean mHasShowDownloadActive = false;
    private static TTAdNative mTTAdNative;
    private static TTRewardVideoAd mttRewardVideoAd;
    private static Activity activity;

    public static void init(Activity act) {
        // The loader is built from the application context, while the activity is kept separately
        // because `showRewardVideoAd` needs it.
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //Optional step, request permission if necessary
        TTAdManagerHolder.get().requestPermissionIfNecessary(act);
        //step1: Create TTAdNative
        mTTAdNative = ttAdManager.createAdNative(act.getApplicationContext());
        activity = act;
    }

    private static int status = 0; // 状态 0 没加载 1 加载中 2加载完成
    public static int getStatus() {
        return status;
    }
    static private boolean isLoadAndShowAd = false;
    private static CustomCallback callback;
    private static CustomCallback errorCallback;

    /**
     * `callback` is assigned after `loadAd` returns; the SDK answers through the listener later,
     * so an error or close reaches this callback.
     */
    public static void loadAndShowAd(CustomCallback cb) {
        loadAd(true);
        callback = cb;
    }

    public static void loadAd(final boolean isLoadAndShowAd) {
        // The flag is stored before the status check, so a call during an in-flight load still
        // changes whether that load auto-shows. For example, `loadAd(false)` at status 1 cancels a
        // pending show. At status 2 the ad is already cached, and only the flag changes.
        TTAdVideo.isLoadAndShowAd = isLoadAndShowAd;
        if (status != 0)
            return;
        // `Constants.gameInfoEntity` must be non-null here, since its video id is read for every
        // request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.gameInfoEntity.getTt_video_id()) //穿山甲激励视频代码位
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //广告方向：竖屏
                .build();
        // Set before the request so repeated `loadAd` calls during loading return early instead of
        // sending duplicates.
        status = 1;
        //step4:请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // callback is null until loadAndShowAd or showAd(cb) has run, and again once
                // answered, for example during a preload through loadAd(false). The catch absorbs that case.
                try {
                    Log.e("DML", "loadRewardVideoAd.onError:" + message);
                    // `status` is reset before the callback, so the next `loadAd` can retry even
                    // when the callback throws.
                    status = 0;
                    callback.callback("3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //视频缓存完成回调，需要时直接播放
            @Override
            public void onRewardVideoCached() {
                Log.d("DML", "loadRewardVideoAd.onRewardVideoCached");
                // The ad was already stored in `onRewardVideoAdLoad`, so `showAd` finds it
                // non-null here.
                status = 2;
                if (TTAdVideo.isLoadAndShowAd) {
                    showAd();
                }
            }

            //返回视频广告的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("DML", "loadRewardVideoAd.onRewardVideoAdLoad 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Listeners are attached as soon as the ad object arrives, before it is cached and
                // shown.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("DML", "rewardVideoAd show");
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("DML", "rewardVideoAd bar click");
                    }
                    @Override
                    public void onAdClose() {
                        Log.d("DML", "rewardVideoAd close");
                        // `status` must be 0 before `sendReward`, or its `loadAd(false)` preload
                        // would return without requesting.
                        status = 0;
                        // "2" is sent on every close, whether or not `onRewardVerify` fired;
                        // verification is only logged.
                        sendReward("2");
                    }
                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("DML", "rewardVideoAd complete");
                    }
                    @Override
                    public void onVideoError() {
                        try {
                            Log.e("DML", "rewardVideoAd error");
                            Util.runOnUIToast("广告读取失败，请稍后再试。");
                            callback.callback("3");
                            status = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //奖励验证回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("DML", "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }
                    //跳过视频回调
                    @Override
                    public void onSkippedVideo() {
                        Log.d("DML", "rewardVideoAd has onSkippedVideo");
                        // Only `status` is reset here; no result is sent from this callback.
                        status = 0;
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.d("DML", "下载中，点击下载区域暂停");
                        }
                    }
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "下载暂停，点击下载区域继续"+ " onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }
                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "下载失败，点击下载区域重新下载"+" onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Util.runOnUIToast("广告读取失败，请稍后再试。");
                        // Download failure resets `status` and shows a toast but sends no result
                        // to the callback.
                        status = 0;
                    }
                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "下载完成，点击下载区域重新下载"+ " onDownloadFinished==totalBytes=" + totalBytes+  ",fileName=" + fileName + ",appName=" + appName );
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "安装完成，点击下载区域打开"+ " onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    //广告类型说明
    private static String getAdType(int type) {
        // Maps the SDK's ad type to a label for the load log only; codes other than 0–2 fall to
        // the default label.
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * Runs on the game activity's UI thread; a null or failing callback is caught, so clearing it
     * and preloading still happen.
     */
    private static void sendReward(final String result) {
        OpsFrameworkManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.callback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // answered: a failure of the preload below reaches no one
                callback = null;
                //重新加载信息广告的
                loadAd(false); //手动加载下一条广告
            }
        });
    }

    /**
     * Does nothing when no ad is loaded. Otherwise it plays the ad on the UI thread and nulls it,
     * so each loaded ad plays at most once. `status` is reset to 0 at playback, so a `loadAd` call
     * before the ad closes can start a new request.
     */
    public static void showAd() {
        if (mttRewardVideoAd != null) {
            OpsFrameworkManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                    status = 0;
                    Log.i("穿山甲广告展示", "mttRewardVideoAd不为空，开始播放");
                }
            });
        }
    }

    /**
     * When nothing is loaded, only the callback is stored; it is called only later by an error, a
     * video error or a close.
     */
    public static void showAd(CustomCallback cb) {
        showAd();
        callback = cb;
    }
}
