/*
 * Shows an image ad from the hyadx SDK in a container centred over the game activity, sized from
 * the screen width. initExpress builds the ad and starts a load, and onAdFill adds the delivered
 * view on the UI thread. showExpressAd pushes the container down by a scaled top offset, makes it
 * visible and calls show. closeExpressAd hides and empties it and loads the next ad. No ready flag
 * is kept, so showExpressAd does not check whether a fill has arrived.
 */
package com.selratro.hlyc.hy;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenImageAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.ad.UIUtils;

import java.util.Random;

public class HyAdExpress {


    private Activity activity;
    private String adId = "";
    private String TAG = "DML";
    private HyAdXOpenImageAd hyAdXOpenImageAd;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        View splashLayout = LayoutInflater.from(activity).inflate(R.layout.activity_native_express_center, null);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centres the whole inflated layout; the offset in showExpressAd is set on the container's
        // own params, not these.
        mParams.gravity = Gravity.CENTER;
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(splashLayout, mParams);
        mExpressContainer = splashLayout.findViewById(R.id.express_container_center);
        initExpress();
    }

    private CustomCallback callback;
    private CustomCallback errorCallback;

    private FrameLayout mExpressContainer;

    public void initExpress() {

        // Seeded with the current time and used only to pick the image count below.
        Random mRandom = new Random(System.currentTimeMillis());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The ad is 80% of the screen width, its height 6/7 of that, and the image 80 px shorter.
        // Example: 1080 px gives width 864, height 864*6/7 = 740, image height 660.
        int width = (int) (dm.widthPixels * 0.8f);
        UIUtils.getScreenWidthDp(activity);
        int height = width * 6 / 7;

        // nextInt(5) yields 0 to 4, and % 4 maps both 0 and 4 to 0, so the count is 1 to 4, with 1
        // twice as likely as each other value.
        hyAdXOpenImageAd = new HyAdXOpenImageAd(
                activity,
                adId,
                mRandom.nextInt(5) % 4 + 1, //图片素材 1-4张图
                width, // 广告宽度
                height, // 广告高度
                width,    // 图片宽度
                height - 80, // 图片高度
                new HyAdXOpenListener() {
                    @Override
                    public void onAdFill(int code, String msg, View view) {
                        Log.d(TAG, "onAdFill: ");
                        // A null view is ignored; added views are removed only by closeExpressAd.
                        if (view != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mExpressContainer.addView(view);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdShow(int code, String msg) {
                        Log.d(TAG, "onAdShow: ");
                    }

                    @Override
                    public void onAdClick(int code, String msg) {
                        Log.d(TAG, "onAdClick: ");
                    }

                    @Override
                    public void onAdClose(int code, String msg) {
                        Log.d(TAG, "onAdClose: ");
                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        Log.d(TAG, "onAdFailed: " + code + " " + msg);
                    }

                    @Override
                    public void onVideoDownloadSuccess(int code, String msg) {
                        Log.d(TAG, "onVideoDownloadSuccess: ");
                    }

                    @Override
                    public void onVideoDownloadFailed(int code, String msg) {
                        Log.d(TAG, "onVideoDownloadFailed: ");
                    }

                    @Override
                    public void onVideoPlayStart(int code, String msg) {
                        Log.d(TAG, "onVideoPlayStart: ");
                    }

                    @Override
                    public void onVideoPlayEnd(int code, String msg) {
                        Log.d(TAG, "onVideoPlayEnd: ");
                    }
                }
        );

        loadExpressAd();
    }

    private void loadExpressAd() {
        hyAdXOpenImageAd.load();
    }

    /**
     * All work is posted to the UI thread, so the margin change, visibility and show call happen
     * there in that order.
     */
    public void showExpressAd(int top) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the container's parent in the inflated layout to be a
                // FrameLayout.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mExpressContainer.getLayoutParams();
                float s = UIUtils.getScale(activity);
                Log.d("DML", "HyAdExpress.getScale():" + s + "    xdp::" + UIUtils.getScreenMetrics(activity).xdpi);

                // top is multiplied by the UIUtils.getScale factor and truncated to whole pixels,
                // e.g. top 100 with a factor of 2.75 gives a 275 px margin.
                lp.topMargin = (int) (top * 1.0f * s);
                mExpressContainer.setLayoutParams(lp);

                Log.d("DML", "HyAdExpress.2===" + mExpressContainer);
                mExpressContainer.setVisibility(View.VISIBLE);
                hyAdXOpenImageAd.show();

                Log.d("DML", "HyAdExpress.3");
            }
        });
    }

    public void closeExpressAd() {
        Log.e("DML", "HyAdExpress.closeExpressAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("DML", "HyAdExpress.setVisibility false");
                mExpressContainer.setVisibility(View.GONE);
                mExpressContainer.removeAllViews();
                // The reload is inside the UI-thread runnable, so it starts only after the old
                // view has been removed.
                loadExpressAd();
            }
        });
    }

}
