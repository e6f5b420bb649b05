package com.tencent.smtt.sdk;

import android.content.Context;

/** STAND-IN for the X5 browser engine: no X5 core is here, so pages use the system WebView. */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
