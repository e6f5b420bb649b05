package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
