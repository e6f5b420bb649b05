package com.selratro.hlyc.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.md.opsm.BuildConfig;

/** Starts the TT SDK for the app's TT app id and hands out its manager. */
public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context, BuildConfig.TT_APP_ID);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
