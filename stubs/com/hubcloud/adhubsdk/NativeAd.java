package com.hubcloud.adhubsdk;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public class NativeAd {
    private final String adId;
    private final NativeAdListener listener;

    public NativeAd(Context context, String adId, int count, NativeAdListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load("adhub", !(!AdHub.ready(adId)), () -> {
            listener.onAdLoaded(new NativeAdResponse(adId, listener));
        }, () -> listener.onAdFailed(3));
    }

    public void nativeRender(View view) {
    }
}
