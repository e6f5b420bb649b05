/*
 * load reports the video cached and then fills with a null view; show opens the full-screen player
 * dialog and reports play end after a delay.
 */
package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

import standin.AdStandIn;

/** STAND-IN for the Hy (HyAdX) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing fills before HyAdXOpenSdk.init. */
public class HyAdXOpenVideoAd {
    private final Activity activity;
    private final String adId;
    private final HyAdXOpenListener listener;

    public HyAdXOpenVideoAd(Activity activity, String adId, HyAdXOpenListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.load("hy", !(!HyAdXOpenSdk.getInstance().ready(adId)), () -> {
            listener.onVideoDownloadSuccess(200, "cached");
            listener.onAdFill(200, "ok", null);
        }, () -> listener.onAdFailed(-1, "not started, no ad id or no fill"));
    }

    /** Plays full screen for AdStandIn.SECONDS; closing is the user's. */
    public void show() {
        final Dialog[] player = new Dialog[1];
        player[0] = AdStandIn.dialog(activity, AdStandIn.framed(activity, AdStandIn.creative(activity, "Hy video " + adId, 0xFFC62828,
                v -> listener.onAdClick(200, "click")), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
            player[0].dismiss();
            listener.onAdClose(200, "close");
        }), true);
        listener.onAdShow(200, "show");
        listener.onVideoPlayStart(200, "start");
        AdStandIn.later(() -> listener.onVideoPlayEnd(200, "end"), AdStandIn.SECONDS * 1000L);
    }
}
