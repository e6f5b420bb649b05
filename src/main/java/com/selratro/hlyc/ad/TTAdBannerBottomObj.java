/*
 * Puts one TT banner at the bottom of the game screen: init picks its code id, adds a full-screen
 * overlay holding an express container to the game activity and creates the SDK's loader;
 * showBanner then loads an express banner, renders it and places it in that container; closeBanner
 * hides and empties the container. init must come before either, since both use what it sets.
 */
package com.selratro.hlyc.ad;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.Constants;

import java.util.List;

/** One TT bottom banner slot in its own overlay over the game screen. */
public class TTAdBannerBottomObj {
    private Activity activity;
    /**
     * Made in init; showBanner throws NullPointerException if init has not run.
     */
    private TTAdNative mTTAdNative;
    /**
     * The container inside this object's overlay; each render replaces what it holds.
     */
    private RelativeLayout mExpressContainer;
    private String advId = "";

    /**
     * TTAdManagerAction adds each banner to bannerBottomList right after init, so the list's size
     * picks this banner's id among the comma-separated tt_banner_id values (in turn, should the
     * banners be made again).
     */
    public void init(Activity activity) {
        this.activity = activity;
        String[] ids = Constants.gameInfoEntity.getTt_banner_id().split(",");
        // e.g. tt_banner_id "a,b,c" with 4 banners already in the list gives index 4 % 3 = 1, so
        // id "b".
        advId = ids[TTAdManagerAction.bannerBottomList.size() % ids.length];
        // Inflated with no parent; its layout params come with addContentView below.
        View layout = LayoutInflater.from(activity).inflate(R.layout.activity_native_express_bottom, null);
        // The overlay goes onto the game activity from OpsFrameworkManager, which need not be the
        // activity passed in; it fills the screen and only the container in it shows the ad.
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(layout,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mExpressContainer = layout.findViewById(R.id.express_container_bottom);
        // The loader is made from the activity passed in.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /** Loads a banner the screen's width, 640:100, and shows it when it renders. */
    public void showBanner() {
        // Width in dp and height 100/640 of it, e.g. 360 dp wide asks for 360 x 56.25.
        float width = UIUtils.getScreenWidthDp(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(advId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width * 100 / 640)
                .build();
        // Load errors are only logged; nothing is retried and nobody is told.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("DML", "TTAdBannerBottomObj onError: " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // No ad means nothing is shown.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("DML", "TTAdBannerBottomObj clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("DML", "TTAdBannerBottomObj shown");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("DML", "TTAdBannerBottomObj render fail: " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Clearing first keeps one banner in the container even when showBanner
                        // runs again.
                        mExpressContainer.removeAllViews();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Pins the banner to the bottom edge of the container.
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mExpressContainer.addView(view, params);
                        // Made visible again here, so a banner closed by closeBanner returns on
                        // the next render.
                        mExpressContainer.setVisibility(View.VISIBLE);
                    }
                });
                ad.render();
            }
        });
    }

    public void closeBanner() {
        // Posted to the UI thread, so closeBanner can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.GONE);
                mExpressContainer.removeAllViews();
            }
        });
    }
}
