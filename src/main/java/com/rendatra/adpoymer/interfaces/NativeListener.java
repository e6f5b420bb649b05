package com.rendatra.adpoymer.interfaces;

import android.view.View;

/** Listener of native ads: each rendered ad view is handed over to be placed. */
public interface NativeListener extends AdListener {
    void onAdReceived(View view);
}
