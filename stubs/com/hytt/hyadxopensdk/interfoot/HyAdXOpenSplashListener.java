package com.hytt.hyadxopensdk.interfoot;

import android.view.View;

/** STAND-IN for the Hy (HyAdX) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing fills before HyAdXOpenSdk.init. */
public interface HyAdXOpenSplashListener {
    void onAdFill(int code, String msg, View view);

    void onAdShow(int code, String msg);

    void onAdClick(int code, String msg);

    void onAdSkip(int code, String msg);

    void onAdFailed(int code, String msg);

    void onAdTimeOver(int code, String msg);
}
