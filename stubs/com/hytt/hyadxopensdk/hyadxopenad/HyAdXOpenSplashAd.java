package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenSplashListener;

import standin.AdStandIn;

/** STAND-IN for the Hy (HyAdX) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing fills before HyAdXOpenSdk.init. */
public class HyAdXOpenSplashAd {
    private final Activity activity;
    private final String adId;
    private final int width;
    private final int height;
    private final HyAdXOpenSplashListener listener;
    private boolean over;

    public HyAdXOpenSplashAd(Activity activity, String adId, int width, int height, HyAdXOpenSplashListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.load("hy", !(!HyAdXOpenSdk.getInstance().ready(adId)), () -> {
            // the corner control is the skip button here
            listener.onAdFill(200, "ok", AdStandIn.framed(activity, AdStandIn.creative(activity, "Hy splash " + adId, 0xFFC62828,
                    v -> listener.onAdClick(200, "click")), width, height, v -> end(true)));
        }, () -> listener.onAdFailed(-1, "not started, no ad id or no fill"));
    }

    /** Shows for AdStandIn.SECONDS unless skipped. */
    public void show() {
        listener.onAdShow(200, "show");
        AdStandIn.later(() -> end(false), AdStandIn.SECONDS * 1000L);
    }

    private void end(boolean skipped) {
        if (over) {
            return;
        }
        over = true;
        if (skipped) {
            listener.onAdSkip(200, "skip");
        } else {
            listener.onAdTimeOver(200, "time over");
        }
    }
}
