package com.baidu.mobads;

/** STAND-IN for the Baidu ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdView.setAppSid. */
public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
