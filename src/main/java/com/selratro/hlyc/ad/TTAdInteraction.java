/*
 * Shows TT express interstitials: init keeps the activity and creates the SDK's loader in static
 * fields, and each loadInteractionAd asks for one ad, renders it and shows it as a popup on that
 * activity once rendering succeeds. Load and render failures are only logged.
 */
package com.selratro.hlyc.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/** TT interstitial: each load renders a new express interstitial and shows it as a popup. */
public class TTAdInteraction {
    /**
     * Static, so one activity serves every call until init runs again.
     */
    private static Activity activity;
    private static TTAdNative mTTAdNative;

    public static void init(Activity act) {
        activity = act;
        // init must run before loadInteractionAd, or mTTAdNative is null and the load throws
        // NullPointerException.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(act);
    }

    public static void loadInteractionAd() {
        // Asks for one ad of 300 x 450 under a fixed code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_INTERACTION_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 450)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("DML", "TTAdInteraction onError: " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // No ad means nothing is shown.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Final so the listener can show this same ad once it renders.
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        Log.d("DML", "TTAdInteraction dismissed");
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("DML", "TTAdInteraction clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("DML", "TTAdInteraction shown");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("DML", "TTAdInteraction render fail: " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The ad shows only after rendering succeeds, on the activity from init.
                        ad.showInteractionExpressAd(activity);
                    }
                });
                // render triggers onRenderSuccess or onRenderFail; without it the ad never shows.
                ad.render();
            }
        });
    }
}
