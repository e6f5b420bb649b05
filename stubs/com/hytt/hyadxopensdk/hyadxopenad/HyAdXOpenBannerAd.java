/*
 * load hands the listener a ready framed view on fill; show only reports onAdShow and displays
 * nothing itself.
 */
package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenBannerListener;

import standin.AdStandIn;

/** STAND-IN for the Hy (HyAdX) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing fills before HyAdXOpenSdk.init. */
public class HyAdXOpenBannerAd {
    private final Activity activity;
    private final String adId;
    private final int width;
    private final int height;
    private final HyAdXOpenBannerListener listener;

    public HyAdXOpenBannerAd(Activity activity, String adId, int width, int height, HyAdXOpenBannerListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.load("hy", !(!HyAdXOpenSdk.getInstance().ready(adId)), () -> {
            listener.onAdFill(200, "ok", AdStandIn.framed(activity, AdStandIn.creative(activity, "Hy banner " + adId, 0xFFC62828,
                    v -> listener.onAdClick(200, "click")), width, height, v -> listener.onAdClose(200, "close")));
        }, () -> listener.onAdFailed(-1, "not started, no ad id or no fill"));
    }

    public void show() {
        listener.onAdShow(200, "show");
    }
}
