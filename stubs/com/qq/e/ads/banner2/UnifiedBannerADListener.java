package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
