/*
 * Callbacks a banner ad makes: view to show, exposure, click, close.
 */
package com.obvadex.zkad.listener;

import android.view.View;

public interface BannerAdListener {
    void showAd(View view);

    void onAdExposed();

    void onAdClicked();

    void onAdClosed();
}
