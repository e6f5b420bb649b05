/*
 * Shows a banner ad from the ObvaDex ad library along the bottom of the game screen. init inflates
 * a layout, lays it over the game activity's content and keeps its container. showBanner makes
 * that container visible and asks the library to render a banner into it. closeBanner hides and
 * empties the container. init must run first, because the other two methods use the activity and
 * container it stores.
 */
package com.selratro.hlyc.obvadex;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.ad.UIUtils;

public class ObvaDexAdBanner {
    private Activity activity;
    private String adId = "";
    private String TAG = "DML";
    private RelativeLayout mExpressContainer;
    private CustomCallback callback;
    private CustomCallback errorCallback;

    /**
     * The layout is inflated without a parent and added to the game activity from
     * OpsFrameworkManager, which need not be the activity argument. Only the inner container is
     * kept for later calls.
     */
    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        View layout = LayoutInflater.from(activity).inflate(R.layout.activity_native_express_bottom, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(layout, layoutParams);
        mExpressContainer = (RelativeLayout)layout.findViewById(R.id.express_container_bottom);
    }

    /**
     * Visibility is changed on the UI thread, while the ad request below is started from the
     * calling thread.
     */
    public void showBanner(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.VISIBLE);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mExpressViewWidth = dm.widthPixels;

        // The full screen width in pixels goes through UIUtils.px2dip before reaching the builder.
        // The height is fixed at 50.
        int realWidth = UIUtils.px2dip(activity, mExpressViewWidth);
        ObvaDexAD obvaDexAD = new ObvaDexAD.Builder()
                //广告位
                .setPositionid(adId)
                .setExpressViewWidth(realWidth)
                .setExpressViewHeight(50)
                //创建的容器
                .setView(mExpressContainer)
                .build();

        // Each call creates a new native ad object and a new request. The listener only logs, so
        // the caller gets no result.
        ObvaDexAdManagerHolder.get().createObvaDexAdNative().onCreateBanner(activity, obvaDexAD, new ObvaDexAdNative.ObvaDexBannerADListener() {
            @Override
            public void onAdError(String s) {
                Log.e(TAG, "没有获取到广告" + s);
            }

            @Override
            public void showAd(View view) {
                Log.d(TAG, "显示广告了");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "曝光开始");
            }

            @Override
            public void onADClosed() {
                Log.d(TAG, "显示广告了");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "广告点击");
            }
        });
    }

    public void closeBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns quietly if init never set the container. Removing the children drops the
                // rendered banner along with hiding it.
                if(null == mExpressContainer) return;
                mExpressContainer.setVisibility(View.GONE);
                mExpressContainer.removeAllViewsInLayout();
            }
        });
    }
}
