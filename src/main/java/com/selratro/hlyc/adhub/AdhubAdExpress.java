/*
 * Shows an AdHub native ad in a layout laid over the game screen. init inflates the layout and
 * attaches it to the game activity, then showExpress creates a NativeAd and starts loading. When
 * the ad loads, either the views the SDK supplies are placed in the container, or updateView fills
 * the layout's own title, image and text slots. closeExpress hides the container and loads the
 * same NativeAd again, so showExpress must run before closeExpress or reloadExpress.
 */
package com.selratro.hlyc.adhub;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hubcloud.adhubsdk.NativeAd;
import com.hubcloud.adhubsdk.NativeAdListener;
import com.hubcloud.adhubsdk.NativeAdResponse;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdEventListener;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdUtil;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;

import java.util.List;

public class AdhubAdExpress {


    private Activity activity;
    private String adId = "", TAG = "DML";
    private CustomCallback callback, errorCallback;

    private LinearLayout mLyContainer;
    private NativeAd nativeAd;
    /**
     * Views supplied by the SDK in its own-rendering branch, kept from the latest load.
     */
    private List<? extends View> mAdViewList;
    private LinearLayout parent;
    private LinearLayout ad_container;
    private View layout;

    /**
     * Stores the id and the activity and adds the ad's layout over the game screen.
     */
    public void init(String id, Activity activity) {
        this.activity = activity;
        this.adId = id;
        // Inflated with no parent, so its size comes from the LayoutParams given to addContentView
        // below.
        layout = LayoutInflater.from(activity).inflate(R.layout.adhub_native_express, null);
        // addContentView puts the layout on top of the existing game content, full width and as
        // tall as its content.
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(layout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This cast works only while the layout file's root is a LinearLayout.
        parent = (LinearLayout) layout;
        mLyContainer = layout.findViewById(R.id.ly_container);
        ad_container = layout.findViewById(R.id.ad_container);
    }



    public void showExpress(int screenWidth){
        // Each call replaces nativeAd, and reloadExpress later reloads whichever NativeAd was
        // created last.
        nativeAd = new NativeAd(activity, adId, 3, new NativeAdListener() {
            @Override
            public void onAdFailed(int reason) {
                //广告位无广告回调
                Toast.makeText(activity, "onAdFailedToLoad reason: " + reason, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClick() {
                Log.d("lance", "View model callback:onAdClick()");
            }

            @Override
            public void onAdLoaded(NativeAdResponse response) {
                if (response.getNativeInfoListView() != null) {
                    mAdViewList = response.getNativeInfoListView();
                    Log.i("lance", "getNativeInfoList:" + mAdViewList.size());
                    //第三方渲染
                    mLyContainer.removeAllViews();
                    for (int i = 0; i < mAdViewList.size(); i++) {
                        View v = mAdViewList.get(i);
                        mLyContainer.addView(v);
                        // Each view supplied by the SDK is passed back to nativeRender after it is
                        // added to the container.
                        nativeAd.nativeRender(v);
                    }
                } else {
                    //自渲染
                    updateView(response);
                    Log.d("lance", "imageUrls:" +
                            response.getImageUrls().size());
                    Log.d("lance", "videoUrls:" +
                            response.getVedioUrls().size());
                    Log.d("lance", "texts:" +
                            response.getTexts().size());
                    response.getAdUrl();
                    response.getlogoUrl();
                }
            }
        });
        nativeAd.loadAd();

    }
    /**
     * Fills fixed slots: the first three image URLs and the first two texts. With only two URLs,
     * the first two images load and get(2) throws. That exception is caught, so the third
     * ImageView is left alone and the texts are still set.
     */
    private void updateView(final NativeAdResponse response) {
        //渲染标题
        TextView headline = (TextView) layout.findViewById(R.id.tv_headline);
        headline.setText(response.getHeadline());
        try {
            Glide.with(activity).load(Uri.parse(response.getImageUrls().get(0))).into((ImageView) layout.findViewById(R.id.iv_native1));
            Glide.with(activity).load(Uri.parse(response.getImageUrls().get(1))).into((ImageView) layout.findViewById(R.id.iv_native2));
            Glide.with(activity).load(Uri.parse(response.getImageUrls().get(2))).into((ImageView) layout.findViewById(R.id.iv_native3));
        } catch (Exception e) {
            Log.e("lance", "Exception:" + e.getMessage());
        }
        try {
            ((TextView) layout.findViewById(R.id.tv_native1)).setText(response.getTexts().get(0));
            ((TextView) layout.findViewById(R.id.tv_native2)).setText(response.getTexts().get(1));
        } catch (Exception e) {
            Log.e("lance", "Exception:" + e.getMessage());
        }
        //渲染ADLOGO
        FrameLayout adContainer =
                NativeAdUtil.addADLogo(ad_container, response);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 17f);
        params.gravity = Gravity.CENTER;
        parent.addView(adContainer, 0, params);


        // Tracking is attached to ad_container. Both event handlers are empty.
        NativeAdUtil.registerTracking(response, layout.findViewById(R.id.ad_container), new NativeAdEventListener() {
            @Override
            public void onAdWasClicked() {

            }

            @Override
            public void onAdWillLeaveApplication() {

            }
        });
    }

    public void reloadExpress(){
        // Throws a NullPointerException if showExpress has never created nativeAd.
        nativeAd.loadAd();
    }

    public void closeExpress() {
        Log.e("DML","AdhubExpressCenter.closeExpressAd");
        // Runs on the UI thread because it changes a view's visibility. The reload comes after the
        // container is hidden.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("DML","setVisibility false");
                if (mLyContainer!=null){
                    mLyContainer.setVisibility(View.GONE);
                }
                reloadExpress();
            }
        });
    }
}
