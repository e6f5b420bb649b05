package com.hubcloud.adhubsdk;

import android.content.Context;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public class AdHub {
    static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    static boolean ready(String adId) {
        return appId != null && !appId.isEmpty() && adId != null && !adId.isEmpty();
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
