/*
 * Loads and shows a reward video through the com.qq.e SDK and reports outcomes to the two
 * CustomCallbacks given to showAd. loadAd builds a fresh RewardVideoAD with a listener and clears
 * adLoaded. The onADLoad callback sets adLoaded, and showAd reads it together with hasShown and
 * the expiry time. Closing reports "2"; an SDK error or an expired ad reports "3" to
 * errorCallback. The callback fields hold whatever the last successful showAd stored, and are null
 * until then.
 */
package com.selratro.hlyc.gdt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.Locale;

/**
 * Reward video. A new ad is loaded after every close and expired show, and RETRY_DELAY_MILLIS
 * after every error, so showAd usually finds one ready.
 */
public class GDTAdVideo {


    private Activity activity;
    private String adId = "";
    private String TAG = "DML";
    /**
     * Replaced on every loadAd; the listener methods read this field, so they always see the most
     * recently created ad.
     */
    private RewardVideoAD rewardVideoAD;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        // Loads immediately so an ad can be ready before the first showAd.
        loadAd();
    }

    private CustomCallback callback;
    private CustomCallback errorCallback;

    public void loadAd() {

        // 1. 初始化激励视频广告
        rewardVideoAD = new RewardVideoAD(activity, "YOUR_GDT_APP_ID", adId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                adLoaded = true;
                long expireTimestamp = rewardVideoAD.getExpireTimestamp();
                // The expiry uses the SystemClock.elapsedRealtime clock, as showAd's comparison
                // does, so it is shifted to wall-clock time here. Example: expiry 1,800,000 with
                // elapsed 1,000,000 gives now plus 800,000 ms.
                Date expireDate = new Date(System.currentTimeMillis() + expireTimestamp - SystemClock.elapsedRealtime());
                String message = "load ad success ! expireTime = " + expireDate;
                Log.d(TAG, "eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = " + rewardVideoAD.getECPMLevel());
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "onVideoCached");
            }

            @Override
            public void onADShow() {
                Log.d(TAG, "onADShow");
            }

            @Override
            public void onADExpose() {
                Log.d(TAG, "onADExpose");
            }

            @Override
            public void onReward() {
                Log.d(TAG, "onReward");
            }

            @Override
            public void onADClick() {
                String clickUrl = (String) rewardVideoAD.getExts().get("clickUrl");
                Log.d(TAG, "onADClick clickUrl: " + clickUrl);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.d(TAG, "onADClose");
                // Any exception from the callback, including a null field when no show has stored
                // one, is printed, and the reload below still runs.
                try {
                    callback.callback("2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadAd();
            }

            @Override
            public void onError(AdError error) {
                String message = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg());

                Log.e(TAG, message);
                try {
                    Util.runOnUIToast("请求广告商视频失败！！！");
                    // The retry is posted on the main looper before errorCallback runs, so a
                    // failing or null errorCallback does not cancel it.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, GDTAdManagerAction.RETRY_DELAY_MILLIS);
                    // May run before any showAd, while errorCallback is still null; the catch
                    // absorbs that.
                    errorCallback.callback("3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);

        // Cleared after the new instance is built and before loadAD, so showAd refuses to show
        // until this instance's onADLoad fires.
        adLoaded = false;

        // 1.1 调用loadAD 方法加载广告数据
        rewardVideoAD.loadAD();
    }

    /**
     * Set only by onADLoad and cleared on every loadAd.
     */
    private boolean adLoaded;

    /**
     * Shows only a loaded, unshown ad with more than 1000 ms left before expiry. Callbacks are
     * stored only when the show actually starts; an expired ad is replaced and errorCallback hears "3".
     */
    public void showAd(CustomCallback callback, CustomCallback errorCallback) {
        // 2. 展示广告
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                // Example: expiry at elapsed 60,000. At 58,500 the ad shows (58,500 < 59,000); at
                // 59,200 it is reloaded and errorCallback gets "3".
                long delta = 1000;
                // 广告未过期才展示
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    this.callback = callback;
                    this.errorCallback = errorCallback;
                    rewardVideoAD.showAD();
                } else {
                    Log.d(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    // Reloading clears adLoaded, so later showAd calls only log until the new ad
                    // arrives.
                    loadAd();
                    try {
                        // Uses the errorCallback argument, since the fields are stored only when a
                        // show starts.
                        errorCallback.callback("3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {
            // Neither callback hears about this case or the already-shown one; both only log.
            Log.d(TAG, "成功加载广告后再进行广告展示！");
        }
    }
}
