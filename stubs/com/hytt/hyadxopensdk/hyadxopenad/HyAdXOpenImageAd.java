/*
 * load fills with one framed view labelled with the image count, ignoring the per-image sizes;
 * show only reports onAdShow.
 */
package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

import standin.AdStandIn;

/** STAND-IN for the Hy (HyAdX) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing fills before HyAdXOpenSdk.init. */
public class HyAdXOpenImageAd {
    private final Activity activity;
    private final String adId;
    private final int images;
    private final int width;
    private final int height;
    private final HyAdXOpenListener listener;

    public HyAdXOpenImageAd(Activity activity, String adId, int images, int width, int height, int imageWidth, int imageHeight, HyAdXOpenListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.images = images;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.load("hy", !(!HyAdXOpenSdk.getInstance().ready(adId)), () -> {
            listener.onAdFill(200, "ok", AdStandIn.framed(activity, AdStandIn.creative(activity, "Hy image ad " + adId + " (" + images + " images)",
                    0xFFC62828, v -> listener.onAdClick(200, "click")), width, height, v -> listener.onAdClose(200, "close")));
        }, () -> listener.onAdFailed(-1, "not started, no ad id or no fill"));
    }

    public void show() {
        listener.onAdShow(200, "show");
    }
}
