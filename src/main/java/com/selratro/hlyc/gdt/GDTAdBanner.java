/*
 * Shows a full-width banner ad at the bottom of the game screen. init inflates the bottom layout
 * once and lays it over the game activity's content. Each showBanner then works on the UI thread:
 * it tears down any previous UnifiedBannerView, builds a new one with auto-refresh, adds it to
 * that container and starts loading. closeBanner takes the current view out of the container and
 * destroys it. init must run before showBanner or closeBanner, because both use activity and
 * mExpressContainer.
 */
package com.selratro.hlyc.gdt;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GDTAdBanner {

    private Activity activity;
    private CustomCallback errorCallback;
    private CustomCallback callback;
    private String adId="";
    private String TAG="DML";
    private RelativeLayout mExpressContainer;
    private UnifiedBannerView bv;
    public GDTAdBanner() {}
    public void init(String adId, Activity activity) {

        this.activity = activity;
        this.adId = adId;


        // The overlay goes onto the game activity held by OpsFrameworkManager, which need not be
        // the activity passed in. It covers the full content area, so the container's place inside
        // the bottom layout decides where the banner sits.
        View bannerBottom = LayoutInflater.from(activity).inflate(R.layout.activity_native_express_bottom, null);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(bannerBottom, frameLayoutParams);
        mExpressContainer = bannerBottom.findViewById(R.id.express_container_bottom);


    }
    public void showBanner() {
        Log.e("DML", "=====showBanner 1====");
        // Building the view and calling loadAD are posted to the UI thread. Both log lines run on
        // the caller's thread, so "2" can print before the banner is even built.
        activity.runOnUiThread((new Runnable() {
            public void run() {
                GDTAdBanner.this.getBanner().loadAD();
            }
        }));
        Log.e("DML", "=====showBanner 2====");
    }
    public void closeBanner() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (bv != null) {
                    mExpressContainer.removeView(bv);
                    bv.destroy();
                }
            }
        });
    }

    /**
     * Each call replaces the banner. The old view is detached and destroyed first, so only one
     * banner sits in the container. The listener only logs; nothing is reported back to the
     * caller.
     */
    private UnifiedBannerView getBanner() {
        if (bv != null) {
            mExpressContainer.removeView(bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(activity, GDTAdManagerAction.APPID, adId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, String.format(Locale.getDefault(),
                        "onNoAD, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                Log.d(TAG, "onADReceive");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "onADExposure");

            }

            @Override
            public void onADClosed() {
                Log.d(TAG, "onADClosed");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked : " + (bv.getExt() != null ? bv.getExt().get("clickUrl") : ""));
            }

            @Override
            public void onADLeftApplication() {
                Log.d(TAG, "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Log.d(TAG, "onADLeftApplication");
            }

            @Override
            public void onADCloseOverlay() {
                Log.d(TAG, "onADCloseOverlay");
            }

        });
        // Gives the SDK a refresh interval of 30, so the same view rotates ads without another
        // showBanner.
        bv.setRefresh(30);
        mExpressContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;


    }

    /*
     * 宽度撑满全屏，广告高度 = 宽度 / 6.4
     * */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // getSize gives the display size in pixels. For a 1080 px wide screen, 1080 / 6.4 =
        // 168.75, which rounds to a 169 px tall banner.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

}
