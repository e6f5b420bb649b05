package com.hubcloud.adhubsdk;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdShown() {
    }

    public void onAdLoaded() {
    }
}
