/*
 * Each successful loadAd allows one placeholder dialog: showAd clears the ready flag, and a later
 * showAd does nothing until another load succeeds.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import standin.AdStandIn;

/** STAND-IN for the Baidu ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdView.setAppSid. */
public class InterstitialAd {
    private final String adId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load("baidu", AdView.ready(adId), () -> {
            ready = true;
            listener.onAdReady();
        }, () -> listener.onAdFailed("not started, no ad id or no fill"));
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final Dialog[] popup = new Dialog[1];
        popup[0] = AdStandIn.dialog(activity, AdStandIn.framed(activity, AdStandIn.creative(activity, "Baidu interstitial " + adId, 0xFF1565C0,
                v -> listener.onAdClick(this)), ViewGroup.LayoutParams.MATCH_PARENT, 600, v -> {
            popup[0].dismiss();
            listener.onAdDismissed();
        }), false);
        listener.onAdPresent();
    }
}
