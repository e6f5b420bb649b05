/*
 * Loads and shows Baidu rewarded videos and reports a completed play through a caller's callback.
 * init stores the id and activity and calls loadAd, which builds a RewardVideoAd with an inline
 * listener and starts the first load. showAd plays only when an ad is ready and records the
 * callbacks that playCompletion later uses. Closing or failing an ad starts the next load.
 */
package com.selratro.hlyc.baidu;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.md.opsm.util.CustomCallback;

public class BaiduAdVideo{

    private RewardVideoAd mRewardVideoAd;
    //广告Id
    private String adId = "";
    private Activity activity;
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private String TAG = "DML";

    public void init(String adId, Activity activity){
        this.activity = activity;
        this.adId = adId;
        //初始化此方法，并非真正意义上的初始化
        loadAd();
    }

    public void loadAd(){
        mRewardVideoAd = new RewardVideoAd(activity, adId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {

                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
            }

            @Override
            public void onAdClose(float v) {
                Log.d(TAG, "onAdClose" + v);
                // Loads the next ad once this one closes, so a later showAd can find one ready.
                mRewardVideoAd.load();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.e(TAG, "onAdFailed");
                mRewardVideoAd.load();
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.d(TAG, "onVideoDownloadSuccess,isReady=" + mRewardVideoAd.isReady());
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                Log.d(TAG, "playCompletion");
                try{
                    // Reports the reward with the string "2". Any exception from the callback is
                    // caught, so it does not leave the listener.
                    callback.callback("2");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, true);
        mRewardVideoAd.load();
    }

    public void showAd(CustomCallback callback, CustomCallback errorCallback) {
        // mRewardVideoAd is set once init has run; isReady decides between showing and reloading.
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            // Callbacks are replaced only when a show starts, so playCompletion reports to the
            // caller of the showAd that succeeded.
            this.callback = callback;
            this.errorCallback = errorCallback;
            mRewardVideoAd.show();
        } else {
            Log.e("DML", "请成功加载后在进行广告展示！加载是否成功："+mRewardVideoAd.isReady());
            // When no ad is ready the caller gets no callback, and a new load starts for a later
            // attempt.
            mRewardVideoAd.load();
        }
    }
}
