package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import standin.AdStandIn;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays for AdStandIn.SECONDS; closing is the user's. */
    public void showFullScreenVideoAd(Activity activity) {
        final Dialog[] player = new Dialog[1];
        player[0] = AdStandIn.dialog(activity, AdStandIn.framed(activity, AdStandIn.creative(activity, "TT full-screen video " + codeId, 0xFFEF6C00,
                v -> listener.onAdVideoBarClick()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
            player[0].dismiss();
            listener.onAdClose();
        }), true);
        listener.onAdShow();
        AdStandIn.later(listener::onVideoComplete, AdStandIn.SECONDS * 1000L);
    }
}
