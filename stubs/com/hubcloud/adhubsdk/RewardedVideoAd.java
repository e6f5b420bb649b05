/*
 * loadAd sets the loaded flag on fill; show clears it, opens a full-screen dialog and fires
 * opened, shown and started together, in that order.
 */
package com.hubcloud.adhubsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import standin.AdStandIn;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adId;
    private boolean loaded;

    RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adId, AdRequest request) {
        this.adId = adId;
        AdStandIn.load("adhub", !(!AdHub.ready(adId)), () -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        }, () -> listener.onRewardedVideoAdFailedToLoad(3));
    }

    /** Plays for AdStandIn.SECONDS, then rewards; closing is the user's. */
    public void show() {
        loaded = false;
        final Dialog[] player = new Dialog[1];
        player[0] = AdStandIn.dialog(context, AdStandIn.framed(context, AdStandIn.creative(context, "Adhub video " + adId, 0xFF6A1B9A,
                v -> listener.onRewardedVideoAdLeftApplication()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
            player[0].dismiss();
            listener.onRewardedVideoAdClosed();
        }), true);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdShown();
        listener.onRewardedVideoStarted();
        AdStandIn.later(() -> listener.onRewarded(new RewardItem()), AdStandIn.SECONDS * 1000L);
    }
}
