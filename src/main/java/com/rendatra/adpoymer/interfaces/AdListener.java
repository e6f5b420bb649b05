package com.rendatra.adpoymer.interfaces;

/** What every ad kind's listener hears. */
public interface AdListener {
    void onAdDisplay();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String message);
}
