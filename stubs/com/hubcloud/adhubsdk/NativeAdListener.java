package com.hubcloud.adhubsdk;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public interface NativeAdListener {
    void onAdFailed(int reason);

    void onAdClick();

    void onAdLoaded(NativeAdResponse response);
}
