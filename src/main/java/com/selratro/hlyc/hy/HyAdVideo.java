/*
 * Builds one Hy video ad object in init and reuses it for every showAd: showAd stores the
 * callbacks and posts load to the UI thread, the SDK's fill callback shows the video at once, and
 * the listener answers through whatever callback is stored when the event arrives. init must run
 * before showAd, which uses the activity and ad object it sets. A later showAd replaces the stored
 * callback, so a load still pending answers the newer caller.
 */
package com.selratro.hlyc.hy;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenVideoAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;

/**
 * Hy rewarded video. Each showAd loads a video and plays it once it fills; the caller's callback
 * gets "2" when the video has played to its end and "3" when none could be had.
 */
public class HyAdVideo {
    private Activity activity;
    private String adId = "";
    private String TAG = "DML";
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private HyAdXOpenVideoAd videoAd;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        // The listener reads the callback field when each event fires instead of capturing it
        // here, which is how one listener serves every showAd.
        videoAd = new HyAdXOpenVideoAd(activity, adId, new HyAdXOpenListener() {
            @Override
            public void onAdFill(int code, String msg, View view) {
                // Showing from the fill callback is what chains load into play; without it a
                // filled video would never appear.
                videoAd.show();
            }

            @Override
            public void onAdShow(int code, String msg) {
                Log.d(TAG, "HyAdVideo onAdShow");
            }

            @Override
            public void onAdClick(int code, String msg) {
                Log.d(TAG, "HyAdVideo onAdClick");
            }

            @Override
            public void onAdClose(int code, String msg) {
                Log.d(TAG, "HyAdVideo onAdClose");
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Log.d(TAG, "HyAdVideo onAdFailed: " + code + " " + msg);
                // The toast comes before the answer, and an exception thrown by the game's
                // callback is caught and printed so it does not reach the SDK.
                try {
                    Util.runOnUIToast("请求广告商视频失败。。");
                    callback.callback("3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoDownloadSuccess(int code, String msg) {
            }

            @Override
            public void onVideoDownloadFailed(int code, String msg) {
            }

            @Override
            public void onVideoPlayStart(int code, String msg) {
            }

            @Override
            public void onVideoPlayEnd(int code, String msg) {
                // Only the end of playback answers the game; closing early sends nothing, since
                // onAdClose only logs.
                try {
                    callback.callback("2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showAd(CustomCallback callback, CustomCallback errorCallback) {
        this.callback = callback;
        this.errorCallback = errorCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posting to the activity's UI thread lets showAd be called from any thread; the
                // result comes later through the listener.
                videoAd.load();
            }
        });
    }
}
