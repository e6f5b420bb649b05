/*
 * Callbacks ZkSplashView makes: display, image tap, and a single dismissal.
 */
package com.obvadex.zkad.listener;

public interface SplashAdListener {
    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();
}
