/*
 * Loads an AdHub interstitial ad and shows it as soon as it has loaded. init only stores the id
 * and the activity. Each loadAd call then builds a new InterstitialAd on the UI thread, attaches a
 * listener that calls show on load, and sends a request. Failures are only logged, and no callback
 * is sent.
 */
package com.selratro.hlyc.adhub;

import android.app.Activity;
import android.util.Log;

import com.hubcloud.adhubsdk.AdListener;
import com.hubcloud.adhubsdk.AdRequest;
import com.hubcloud.adhubsdk.InterstitialAd;
import com.md.opsm.util.CustomCallback;

public class AdhubAdInteraction {


    private Activity activity;
    private String adId = "", TAG = "DML";
    private CustomCallback callback, errorCallback;
    private InterstitialAd mInterstitialAd;

    /**
     * Only stores its arguments. It must be called before loadAd, which uses both.
     */
    public void init(String id, final Activity activity){
        this.activity = activity;
        adId = id;
    }

    public void loadAd(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new instance on every call, so the isLoading and isLoaded check below always
                // tests this fresh instance.
                mInterstitialAd = new InterstitialAd(activity, false);
                mInterstitialAd.setAdUnitId(adId);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.i(TAG,"onAdClosed");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.i(TAG,"onAdClicked");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.i(TAG,"onAdFailedToLoad "+i);
                    }

                    @Override
                    public void onAdShown() {
                        super.onAdShown();
                        Log.i(TAG,"onAdShown");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i(TAG,"onAdLoaded");
                        // Shows the ad right away on load, so loading and showing are one step for
                        // the caller.
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        });
    }
}
