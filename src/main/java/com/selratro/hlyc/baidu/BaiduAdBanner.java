/*
 * Shows a Baidu banner ad in a container laid over the game screen. init inflates a bottom layout,
 * adds it to the game activity's content view and keeps its express_container_bottom view, so init
 * must run before showBanner or closeBanner. showBanner makes the container visible and adds a new
 * AdView sized to the screen's shorter side. closeBanner hides the container and empties it. View
 * changes run through runOnUiThread.
 */
package com.selratro.hlyc.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;

import org.json.JSONObject;

public class BaiduAdBanner {
    /**
     * Container inside the inflated bottom layout that receives each AdView; it stays null until
     * init runs.
     */
    private RelativeLayout mExpressContainer;//父布局

    //广告Id
    private String adId = "";
    private Activity activity;
    private View bottomLayout;
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private String TAG = "DML";

    public void init(String adId, Activity activity){
        this.activity = activity;
        this.adId = adId;
        // Inflated with a null parent, so the layout params passed to addContentView below decide
        // its size.
        bottomLayout = LayoutInflater.from(this.activity).inflate(R.layout.activity_native_express_bottom, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Attached to the framework's game activity, which need not be the activity passed in;
        // MATCH_PARENT makes it cover the whole content area.
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(bottomLayout, lp);
        mExpressContainer = bottomLayout.findViewById(R.id.express_container_bottom);
    }

    public void showBanner(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against a call made before init has set the container.
                if(null == mExpressContainer){
                    return;
                }
                mExpressContainer.setVisibility(View.VISIBLE);
            }
        });

        // 20 and 3 are ratio units, 20 wide to 3 tall, not pixels.
        bindBannerView(adId, 20, 3);
    }

    public void closeBanner(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null == mExpressContainer){
                    return;
                }
                mExpressContainer.setVisibility(View.GONE);
                // Removing the AdView leaves the container empty, so the next showBanner starts
                // from one fresh view.
                mExpressContainer.removeAllViewsInLayout();
            }
        });
    }

    private void bindBannerView(String adPlacementId, final int adWidth, final int adHeight) {
        // A new AdView is created on each call, and its listener only logs events.
        final AdView adView = new AdView(activity,adPlacementId);
        // 设置监听器
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {
                Log.w(TAG, "onAdSwitch");
            }

            public void onAdShow(JSONObject info) {
                Log.w(TAG, "onAdShow " + info.toString());
            }

            public void onAdReady(AdView adView) {
                Log.w(TAG, "onAdReady " + adView);
            }

            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
            }

            public void onAdClick(JSONObject info) {
            }

            public void onAdClose(JSONObject info) {
                // 广告已经被关闭。
                Log.w(TAG, "onAdClose");
            }
        });


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                // Uses the shorter screen side, so the banner has the same width in portrait and
                // landscape.
                int width = Math.min(dm.widthPixels, dm.heightPixels);
                // Multiplies before dividing so integer math keeps precision: on a 1080x1920
                // screen, width is 1080 and height is 3*1080/20 = 162 pixels, while
                // adHeight/adWidth alone would be 0.
                int height = adHeight * width / adWidth;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
                // Pins the ad to the top of the container.
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                mExpressContainer.addView(adView, params);
            }
        });
    }
}
