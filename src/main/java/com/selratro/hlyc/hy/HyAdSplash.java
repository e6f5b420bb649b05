/*
 * Shows a full-screen hyadx splash ad over the game activity and removes the overlay once the ad
 * ends. init attaches the splash layout, and initSplash builds the ad at screen size and loads it.
 * onAdFill inserts the ad view and calls show on the UI thread. A skip, a failure or the time
 * running out each call goToMainActivity, which removes the overlay only once.
 */
package com.selratro.hlyc.hy;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenSplashAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenSplashListener;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;

/**
 * 开屏
 */
public class HyAdSplash {

    private Activity activity;
    private String adId = "";
    private View splashLayout;
    private FrameLayout mSplashContainer;
    private HyAdXOpenSplashAd hyAdXOpenSplashAd;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        splashLayout = LayoutInflater.from(activity).inflate(R.layout.activity_native_splash, null);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(splashLayout, mParams);
        // Looked up through activity, so the container is found only when the overlay was attached
        // to that activity's window.
        mSplashContainer = (FrameLayout) activity.findViewById(R.id.splash_container);
        // Called after the lookup because onAdFill adds into mSplashContainer.
        initSplash();
    }

    private CustomCallback callback;
    private CustomCallback errorCallback;


    private void initSplash() {
        hyAdXOpenSplashAd = new HyAdXOpenSplashAd(
                activity,
                adId,
                activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels,
                new HyAdXOpenSplashListener() {
                    @Override
                    public void onAdFill(int code, String msg, View view) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Insertion and show run in the same UI-thread step, so show
                                // always follows the addView.
                                mSplashContainer.addView(view);

                                hyAdXOpenSplashAd.show();
                            }
                        });


                    }

                    @Override
                    public void onAdShow(int code, String msg) {
                        Log.d("DML", "hyAdXOpenSplashAd onAdShow");
                    }

                    @Override
                    public void onAdClick(int code, String msg) {
                        Log.d("DML", "hyAdXOpenSplashAd onAdClick");
                    }

                    @Override
                    public void onAdSkip(int code, String msg) {
                        Log.d("DML", "hyAdXOpenSplashAd onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        Log.d("DML", "hyAdXOpenSplashAd onAdFailed");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver(int code, String msg) {
                        Log.d("DML", "hyAdXOpenSplashAd onAdTimeOver");
                        goToMainActivity();
                    }
                });

        hyAdXOpenSplashAd.load();
    }

    /**
     * Returns at once when splashLayout is already null, so the first of skip, failure or
     * time-over removes the overlay and the rest do nothing; no activity is started.
     */
    private void goToMainActivity() {
        if (null == splashLayout) {
            return;
        }
        splashLayout.setVisibility(View.GONE);
        splashLayout.destroyDrawingCache();
        // A null parent skips removal; the reference is cleared either way.
        ViewGroup vg = (ViewGroup) splashLayout.getParent();
        if (vg != null && vg instanceof ViewGroup) {
            vg.removeView(splashLayout);
        }
        splashLayout = null;
    }
}
