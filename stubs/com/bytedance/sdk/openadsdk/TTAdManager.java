package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in needs no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
