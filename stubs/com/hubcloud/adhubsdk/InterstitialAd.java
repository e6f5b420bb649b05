package com.hubcloud.adhubsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import standin.AdStandIn;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context, boolean fullScreen) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdStandIn.load("adhub", AdHub.ready(adUnitId), () -> {
            loading = false;
            loaded = true;
            listener.onAdLoaded();
        }, () -> {
            loading = false;
            listener.onAdFailedToLoad(3);
        });
    }

    public void show() {
        loaded = false;
        final Dialog[] popup = new Dialog[1];
        popup[0] = AdStandIn.dialog(context, AdStandIn.framed(context, AdStandIn.creative(context, "Adhub interstitial " + adUnitId, 0xFF6A1B9A,
                v -> listener.onAdClicked()), ViewGroup.LayoutParams.MATCH_PARENT, 600, v -> {
            popup[0].dismiss();
            listener.onAdClosed();
        }), false);
        listener.onAdShown();
    }
}
