package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTAdSdk {
    static String appId;
    private static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, String id) {
        appId = id;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static boolean ready(AdSlot slot) {
        return appId != null && !appId.isEmpty() && slot != null && slot.codeId != null && !slot.codeId.isEmpty();
    }
}
