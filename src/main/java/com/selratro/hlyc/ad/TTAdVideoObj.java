/*
 * Wraps one reward video from the ByteDance ad SDK: init builds the ad loader and starts a
 * background preload, and loadAndShowAd or showAd plays the video and passes the result to a
 * stored CustomCallback. The status field ties the steps together: 0 means idle, 1 means a request
 * is in flight and 2 means a video is cached, and loadAd starts a request only from 0. The
 * callback gets "2" when the reward is granted and "3" on a load or playback error. After a reward
 * the callback is cleared and a new preload begins, so the next video is usually cached before it
 * is asked for.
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

/**
 * 头条视频
 *
 */

public class TTAdVideoObj {
    /**
     * Kept from init and used by showAd both to reach the UI thread and as the host for the video.
     */
    private Activity activity;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Read only when a video finishes caching. loadAd writes it even when it returns early, so
     * calling loadAndShowAd while a request is in flight (status 1) makes that request play its
     * video once cached. With status 2 the call only sets the flag.
     */
    private boolean isLoadAndShowAd = false;
    private String videoId = "";

    /**
     * Makes sure the "downloading" message is logged once per download, until onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;
    private CustomCallback callback,errorCallback;
    /**
     * Written from SDK listeners and from UI-thread runnables, and read by loadAd as its guard.
     */
    private int status = 0;


    /**
     * Must run before any other method, because mTTAdNative is only created here. The final
     * loadAd(false) preloads without showing.
     */
    public void init(String id, Activity activity) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);

        mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());

        this.activity = activity;
        videoId = id;
        loadAd(false);
    }

    public int getStatus(){
        return status;
    }

    /**
     * The request starts before the callback is stored. This is harmless because the listener
     * results arrive later and read the field at that time.
     */
    public void loadAndShowAd(CustomCallback callback){
        loadAd(true);
        this.callback = callback;
    }

    public void loadAd(boolean isLoadAndShowAd) {

        this.isLoadAndShowAd = isLoadAndShowAd;
        // Makes repeat calls no-ops while loading or cached: two quick loadAndShowAd calls send
        // only one request.
        if (status!=0){
            return;
        }
        // The reward name, the amount 3 and the user id are fixed for every request. Only the code
        // id varies, and it comes from init.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoId)
                .setSupportDeepLink(true)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // Set before the request so any call made before a listener runs sees 1 and returns.
        status = 1;
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {

                try{
                    // Back to 0 so the next loadAd can retry. callback is null until a
                    // callback-taking method has run, and again once answered; the catch absorbs
                    // the resulting exception.
                    status = 0;
                    Util.runOnUIToast("请求广告商视频失败！！");
                    callback.callback("3");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("DML", "loadRewardVideoAd.onRewardVideoCached");
                status = 2;
                // 读取当前的字段值，而非发起本次加载时的参数
                if (TTAdVideoObj.this.isLoadAndShowAd){
                    showAd();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("DML", "loadRewardVideoAd.onRewardVideoAdLoad 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Held for showAd, which plays the video once and then drops this reference.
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

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("DML", "rewardVideoAd complete");
                        // Frees the loader so the loadAd below can start a fresh preload.
                        status = 0;
                        // A null, empty or "1" flag grants the reward here when the video
                        // completes, while "0" grants it in onRewardVerify instead. Any other
                        // value grants nothing.
                        if (Constants.gameInfoEntity.getIs_close_video_bonus()==null || "1".equals(Constants.gameInfoEntity.getIs_close_video_bonus())
                        || "".equals(Constants.gameInfoEntity.getIs_close_video_bonus())){
                            sendReward("2");
                        }
                        // This preload sets status to 1, so the loadAd queued by sendReward finds
                        // status 1 and returns. Only one request goes out.
                        loadAd(false);
                    }

                    @Override
                    public void onVideoError() {
                        try{
                            Log.e("DML", "rewardVideoAd error");
                            Util.runOnUIToast("广告读取失败，请稍后再试。");
                            callback.callback("3");
                            status = 0;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("DML", "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        if ("0".equals(Constants.gameInfoEntity.getIs_close_video_bonus())){
                            sendReward("2");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("DML", "rewardVideoAd has onSkippedVideo");
                        // A skip resets status but sends no callback and starts no preload.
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
                        Log.d("DML", "下载暂停，点击下载区域继续 onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "下载失败，点击下载区域重新下载 onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Util.runOnUIToast("广告读取失败，请稍后再试。");
                        // A failed download resets status so the next loadAd can request again.
                        status = 0;

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "下载完成，点击下载区域重新下载 onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "安装完成，点击下载区域打开 onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
        Log.e("DML","loadAd 5");
    }

    /**
     * Turns the SDK's ad type code into a log label. Codes 0, 1 and 2 get names, and any other
     * value gets the "unknown" label with the number attached.
     */
    private String getAdType(int type) {
        String result;
        switch (type) {
            case 0:
                result = "普通激励视频，type=" + type;
                break;
            case 1:
                result = "Playable激励视频，type=" + type;
                break;
            case 2:
                result = "纯Playable，type=" + type;
                break;
            default:
                result = "未知类型+type=" + type;
                break;
        }
        return result;
    }

    /**
     * Runs on the game activity's UI thread. The callback sees the result first, is then cleared,
     * and only then does the next preload start.
     */
    private void sendReward(final String result){
        OpsFrameworkManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    callback.callback(result);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // answered: a failure of the preload below reaches no one
                callback = null;
                loadAd(false);
            }
        });
    }

    public void showAd() {
        Log.e("DML","showAd 1");
        // With nothing loaded the call does nothing, and no callback is sent.
        if (mttRewardVideoAd != null) {
            Log.e("DML","showAd 2");
            activity.runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    Log.e("DML","showAd 3");
                    mttRewardVideoAd.showRewardVideoAd(activity,
                            TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    Log.e("DML","showAd 4");
                    // Cleared right after the show is started, so a second showAd cannot replay
                    // the same video. Status 0 then lets the next loadAd request a new one.
                    mttRewardVideoAd = null;
                    status = 0;
                    Log.i("穿山甲广告展示","mttRewardVideoAd不为空，开始播放");
                }
            }));

        }
    }

    /**
     * The show is only posted to the UI thread. Storing the callback afterwards still comes before
     * any playback events that use it.
     */
    public void showAd(CustomCallback callback) {
        showAd();
        this.callback = callback;
    }
}
