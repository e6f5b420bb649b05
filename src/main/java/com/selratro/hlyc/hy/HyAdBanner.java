/*
 * Shows a screen-wide banner ad from the hyadx SDK in a bottom container laid over the game
 * activity. init inflates and attaches the layout, then initBanner builds the ad and starts a
 * load. onAdFill puts the returned view into the container and sets isReady. showBanner consumes
 * that flag, so one fill allows one show; closeBanner empties the container and starts the next
 * load.
 */
package com.selratro.hlyc.hy;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenBannerAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;

public class HyAdBanner {

    private Activity activity;
    private String adId = "";
    private RelativeLayout mExpressContainer;
    private HyAdXOpenBannerAd hyAdXOpenBannerAd;
    /**
     * Set by onAdFill and cleared by showBanner and closeBanner; showBanner does nothing while it
     * is false.
     */
    private boolean isReady = false;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_native_express_bottom, null);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(view, mParams);
        mExpressContainer = view.findViewById(R.id.express_container_bottom);
        initBanner();
    }

    private CustomCallback callback;
    private CustomCallback errorCallback;


    private void initBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.VISIBLE);
            }
        });
        // Width is the screen width and height keeps a 640:100 ratio with integer division, e.g.
        // 1080 px wide gives 1080*100/640 = 168 px.
        hyAdXOpenBannerAd = new HyAdXOpenBannerAd(
                activity,
                adId,
                activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().widthPixels * 100 / 640,
                new HyAdXOpenBannerListener() {
                    @Override
                    public void onAdFill(int code, String msg, View view) {
                        // Nothing is removed before adding; old ad views leave the container only
                        // in closeBanner.
                        mExpressContainer.addView(view);
                        isReady = true;
                    }

                    @Override
                    public void onAdShow(int code, String msg) {
                        Log.d("DML", "===hyAdXOpenBannerAd onAdShow: " + msg);
                    }

                    @Override
                    public void onAdClick(int code, String msg) {
                        Log.d("DML", "===hyAdXOpenBannerAd onAdClick: " + msg);
                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        Log.d("DML", "hyAdXOpenBannerAd onAdFailed: " + code);
                    }

                    @Override
                    public void onAdClose(int code, String msg) {
                        Log.d("DML", "hyAdXOpenBannerAd onAdClose: " + msg);
                    }
                });

        loadBanner();
    }

    public void loadBanner() {
        hyAdXOpenBannerAd.load();
    }

    public void showBanner() {
        if (isReady) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mExpressContainer.setVisibility(View.VISIBLE);
                    hyAdXOpenBannerAd.show();
                }
            });
            // Cleared on the calling thread right after posting, so a second showBanner before the
            // next fill does nothing.
            isReady = false;
        }
    }

    public void closeBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.GONE);
                // removeAllViewsInLayout removes children without requesting a new layout pass;
                // the container has just been set to GONE.
                mExpressContainer.removeAllViewsInLayout();
            }
        });
        isReady = false;
        // load runs on the calling thread at once, while the hide and removal above wait for the
        // UI thread.
        loadBanner();
    }
}
