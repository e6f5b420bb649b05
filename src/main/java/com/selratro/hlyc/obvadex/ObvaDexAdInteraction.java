/*
 * Requests an interstitial ad from the ObvaDex library. init only stores the position id and
 * activity. loadInteractionAd sizes the request and starts it, and its listener only logs each
 * event, so no result reaches the caller.
 */
package com.selratro.hlyc.obvadex;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.ad.UIUtils;

public class ObvaDexAdInteraction {
    private Activity activity;
    private String adId = "";
    private String TAG = "DML";
    private CustomCallback callback;
    private CustomCallback errorCallback;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
    }

    public void loadInteractionAd(){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mExpressViewWidth = dm.widthPixels;
        // Multiplying before dividing keeps integer precision: 1080 pixels become 5400, then 900.
        // That pixel width is then passed through px2dip.
        mExpressViewWidth = mExpressViewWidth * 5 / 6;
        int realWidth = UIUtils.px2dip(activity, mExpressViewWidth);

        ObvaDexAD obvaDexAD = new ObvaDexAD.Builder()
                //广告位
                .setPositionid(adId)
                .setExpressViewWidth(realWidth)
                .setExpressViewHeight(0)
                .build();
        // Every call creates a new native ad object and issues a fresh request, with nothing
        // cached between calls.
        ObvaDexAdManagerHolder.get().createObvaDexAdNative().onCreateInterstitial(activity, obvaDexAD, new ObvaDexAdNative.ObvadexInterstitialADListener() {
            @Override
            public void onAdError(String s) {
                Log.e(TAG, "onAdError: 失败信息" + s);
            }


            @Override
            public void showAd() {
                Log.e(TAG, "showAd: ");
            }

            @Override
            public void onADExposure() {
                Log.e(TAG, "onADExposure: ");
            }

            @Override
            public void onADClosed() {
                Log.e(TAG, "onADClosed: ");
            }

            @Override
            public void onADClicked() {
                Log.e(TAG, "onADClicked: ");
            }
        });
    }
}
