/*
 * Plays AdHub rewarded videos on request. showAd stores the callbacks and then, on the UI thread,
 * runs loadAd. loadAd gets the SDK's rewarded-video instance, replaces its listener and requests
 * an ad if none is loaded. The listener shows the video as soon as it loads, sends "2" to the
 * callback when a reward is granted, and sends "3" with a toast when loading fails.
 */
package com.selratro.hlyc.adhub;

import android.app.Activity;
import android.util.Log;

import com.hubcloud.adhubsdk.AdHub;
import com.hubcloud.adhubsdk.AdRequest;
import com.hubcloud.adhubsdk.RewardItem;
import com.hubcloud.adhubsdk.RewardedVideoAd;
import com.hubcloud.adhubsdk.RewardedVideoAdListener;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;

/**
 * Adhub激励视频类
 */

public class AdhubAdVideo {
    private Activity activity;
    private String adId = "", TAG = "DML";
    private CustomCallback callback, errorCallback;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Only stores the id and the activity. Nothing is requested until showAd.
     */
    public void init(String id, Activity activity) {
        this.activity = activity;
        adId = id;
    }

    /**
     * Reached from showAd on the UI thread. Calling it directly leaves callback unset, so the
     * reward call below throws, and the catch absorbs it.
     */
    public void loadAd(){
        mRewardedVideoAd = AdHub.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem item) {
                Log.d(TAG, "onRewarded:" + item.getType() + "==" + item.getAmount());
                try{
                    callback.callback("2");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "AdhubAdVideo onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdShown() {
                Log.d(TAG, "AdhubAdVideo onRewardedVideoAdShown");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onRewardedVideoAdFailedToLoad:" + errorCode);
                try{
                    Util.runOnUIToast("请求广告商视频失败。。");
                    // Checked here, unlike in onRewarded, so a failed load with no callback still
                    // shows the toast without throwing.
                    if (callback!=null){
                        callback.callback("3");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded");
                // Plays as soon as loading finishes, so the caller never calls a separate show
                // step.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(TAG, "onRewardedVideoStarted");
            }
        });

        // When an ad is already loaded, no request is made.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(adId, new AdRequest.Builder().build());
        }
    }

    /**
     * The callbacks are stored before the load is posted, so they are in place before any listener
     * can run.
     */
    public void showAd(CustomCallback callback, CustomCallback errorCallback) {
        this.callback = callback;
        this.errorCallback = errorCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });

    }
}
