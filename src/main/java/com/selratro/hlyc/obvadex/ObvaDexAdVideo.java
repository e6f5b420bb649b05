/*
 * Plays a rewarded video from the ObvaDex library and reports the outcome through callbacks
 * supplied by the caller. init stores the position id and activity. Each showAd call builds a
 * request and registers a listener for it. A positive reward verdict calls callback with "2"; a
 * negative one calls errorCallback with "1". A load error shows a toast and falls back to
 * TTAdManagerController.showAd with the same success callback.
 */
package com.selratro.hlyc.obvadex;

import android.app.Activity;
import android.util.Log;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.md.opsm.controller.TTAdManagerController;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;

public class ObvaDexAdVideo {
    private Activity activity;
    private String videoId = "";
    private String TAG = "DML";
    private CustomCallback callback;
    private CustomCallback errorCallback;

    public void init(String videoId, Activity activity) {
        this.activity = activity;
        this.videoId = videoId;
    }

    /**
     * The listener captures these parameters, which hide the fields of the same names.
     */
    public void showAd(final CustomCallback callback, final CustomCallback errorCallback){

        ObvaDexAD obvaDexAD = new ObvaDexAD.Builder()
                //广告位
                .setPositionid(videoId)
                .setRewardOrientation(1)
                .build();
        ObvaDexAdManagerHolder.get().createObvaDexAdNative().onCreateRewordAd(activity, obvaDexAD, new ObvaDexAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i,String s) {
                Log.d(TAG, "onAdError: "+s);
                // A failure in the toast or the fallback is caught and printed, so it does not
                // propagate into the ad library's callback thread. The fallback receives 0 and
                // only the success callback.
                try {
                    Util.runOnUIToast("请求广告商视频失败！正在再次请求...");
                    // 改用另一个广告渠道重新请求
                    TTAdManagerController.showAd(0,callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShow() {
                Log.e(TAG,"Video is show");

            }

            @Override
            public void onAdVideoBarClick() {
                Log.e(TAG,"Video is click");
            }

            @Override
            public void onAdClose() {
                Log.e(TAG,"Video is closed");
            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG,"Video is Complete");
            }

            @Override
            public void onRewardVerify(boolean b) {
                Log.e(TAG,"onRewardVerify: "+b);
                // Only a true verdict grants the reward. A false one shows a toast and reports
                // through errorCallback. Exceptions thrown by either callback are printed and
                // swallowed.
                if (b) {
                    Log.d(TAG, "激励视频Video 有效，获取了奖励");
                    try {
                        callback.callback("2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Util.runOnUIToast("激励视频出错，不能获取奖励");
                    Log.d(TAG, "激励视频Video 无效，不能获取奖励");
                    try {
                        errorCallback.callback("1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSkippedVideo() {

            }
        });
        Log.e(TAG,"==ObvaDexAdVideo.show 3====");
    }
}
