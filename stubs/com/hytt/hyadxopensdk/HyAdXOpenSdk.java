package com.hytt.hyadxopensdk;

import android.content.Context;

/** STAND-IN for the Hy (HyAdX) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing fills before HyAdXOpenSdk.init. */
public class HyAdXOpenSdk {
    private static final HyAdXOpenSdk instance = new HyAdXOpenSdk();
    private String appId;

    public static HyAdXOpenSdk getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public boolean ready(String adId) {
        return appId != null && !appId.isEmpty() && adId != null && !adId.isEmpty();
    }
}
