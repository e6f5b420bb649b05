/*
 * Loads Baidu interstitial ads and shows each one as soon as it is ready. init only stores the
 * placement id and activity. loadInteraction builds a new InterstitialAd with this object as
 * listener and starts loading, so it must follow init. The callbacks log events, except onAdReady,
 * which shows the ad, and onAdFailed, which starts another load on the same ad object.
 */
package com.selratro.hlyc.baidu;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.md.opsm.util.CustomCallback;

public class BaiduAdInteraction implements InterstitialAdListener {

    private InterstitialAd mInterAd;
    private String adId = "";
    private Activity activity;
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private String TAG = "DML";

    public void init(String adId, Activity activity){
        this.activity = activity;
        this.adId = adId;
    }

    public void loadInteraction(){
        mInterAd = new InterstitialAd(activity, adId);
        mInterAd.setListener(this);
        // 加载插屏广告数据
        mInterAd.loadAd();
    }

    @Override
    public void onAdReady() {
        // Showing here makes a successful load display the ad straight away, with no separate show
        // call.
        mInterAd.showAd(activity);
    }

    @Override
    public void onAdPresent() {
        Log.i(TAG,"onAdPresent");
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        Log.i(TAG,"onAdClick");
    }

    @Override
    public void onAdDismissed() {
        Log.i(TAG,"onAdDismissed");
    }

    @Override
    public void onAdFailed(String s) {
        Log.e(TAG,"onAdFailed");
        // Retries on every failure, so a placement that keeps failing keeps reloading.
        mInterAd.loadAd();
    }

}
