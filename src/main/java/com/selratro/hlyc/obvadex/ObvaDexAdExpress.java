/*
 * Loads one template ad from the ObvaDex library into a centered container and later shows it at a
 * chosen vertical offset. init overlays the layout on the game activity and starts a load at once.
 * loadExpressAd hides the container and requests one ad; when the ad arrives, its view is added
 * while the container is still hidden. showExpressAd positions and reveals the container.
 * closeExpressAd hides and empties it, then loads again so the next show has an ad. The container
 * and the obvaDexAdViews list are shared with the library callbacks, which change views only
 * through runOnUiThread.
 */
package com.selratro.hlyc.obvadex;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.obvadex.b.start.ObvaDexAdView;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.ad.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ObvaDexAdExpress {
    private Activity activity;
    private String adId = "";
    /**
     * Holds the views from the latest successful load only, because onADLoaded clears it before
     * adding.
     */
    private List<ObvaDexAdView> obvaDexAdViews = new ArrayList<>();
    private FrameLayout mExpressContainer;
    private CustomCallback callback;
    private CustomCallback errorCallback;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        View layout = LayoutInflater.from(activity).inflate(R.layout.activity_native_express_center, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centers the whole overlay. showExpressAd later shifts the container with a top margin.
        layoutParams.gravity=Gravity.CENTER;
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(layout, layoutParams);
        mExpressContainer = (FrameLayout)layout.findViewById(R.id.express_container_center);
        // A load starts during init, so an ad can already be in place by the first showExpressAd.
        loadExpressAd();
    }

    public void loadExpressAd(){
        // The container is hidden before the request, so an arriving ad stays invisible until
        // showExpressAd reveals it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("DML","setVisibility true");
                mExpressContainer.setVisibility(View.GONE);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mExpressViewWidth = dm.widthPixels;

        // The width is 80% of the screen width in dp from UIUtils, so a width of 360 gives 288. A
        // height of 0 is passed unchanged, and only one ad is requested.
        float realWidth = UIUtils.getScreenWidthDp(activity) * 0.8f;
        ObvaDexAD obvaDexAD = new ObvaDexAD.Builder()
                //广告位
                .setPositionid(adId)
                .setExpressViewWidth(realWidth)
                .setExpressViewHeight(0)
                //请求广告数量
                .setAdCount(1)
                .build();
        ObvaDexAdManagerHolder.get().createObvaDexAdNative().onCreatTemplateAd(activity, obvaDexAD, new ObvaDexAdNative.ObvaDexTemplateListener() {

            @Override
            public void onAdError(String s) {
                Log.e("DML","请求广告失败:"+s);
            }

            @Override
            public void onNoAD(String s) {
                Log.e("DML","没有广告:"+s);
            }

            @Override
            public void onADLoaded(List<ObvaDexAdView> list) {
                // Clearing first keeps only this load's views in the list.
                obvaDexAdViews.clear();
                obvaDexAdViews.addAll(list);
                //最后的展示时机 在全部获得广告之后统一展示
                // 展示广告
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every loaded view is added to the container, which keeps whatever
                        // visibility it had.
                        for (int i = 0; i < obvaDexAdViews.size(); i++) {
                            mExpressContainer.addView(obvaDexAdViews.get(i).getView());
                        }
                    }
                });
            }

            @Override
            public void onAdClose(final ObvaDexAdView view) {
                Log.e("DML", "广告渲染关闭");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("DML","onAdClose");
                        // All children are removed, but visibility is left unchanged.
                        mExpressContainer.removeAllViews();
                    }
                });
            }

            @Override
            public void onADExposure() {
                Log.d("DML", "模板曝光");
            }


            @Override
            public void onADClicked() {
                Log.d("DML", "模板点击");
            }
        });
    }

    public void showExpressAd(final int top){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The params object is changed in place and set again, so a shown ad moves too.
                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) mExpressContainer.getLayoutParams();
                float scale = UIUtils.getScale(activity);
                // The offset is scaled by UIUtils.getScale and then truncated, so a top of 100
                // with a scale of 1.5 gives a margin of 150.
                l.topMargin = (int)(1.0f*top*scale);
                mExpressContainer.setLayoutParams(l);
                mExpressContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void closeExpressAd(){
        Log.e("DML","ObvaDexAdExpress.closeExpressAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns quietly if init never created the container.
                if(null == mExpressContainer) return;
                Log.e("DML","setVisibility false");
                mExpressContainer.setVisibility(View.GONE);
                mExpressContainer.removeAllViews();
            }
        });
        // A replacement ad is requested right after the teardown is queued. loadExpressAd queues
        // its own hide, so the container stays hidden until the next showExpressAd.
        loadExpressAd();
    }

}
