package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import standin.AdStandIn;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 0: an ordinary rewarded video. */
    public int getRewardVideoAdType() {
        return 0;
    }

    /** Plays for AdStandIn.SECONDS, then verifies the reward and completes; closing is the user's. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scene) {
        final Dialog[] player = new Dialog[1];
        player[0] = AdStandIn.dialog(activity, AdStandIn.framed(activity, AdStandIn.creative(activity, "TT video " + codeId, 0xFFEF6C00,
                v -> listener.onAdVideoBarClick()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
            player[0].dismiss();
            listener.onAdClose();
        }), true);
        listener.onAdShow();
        AdStandIn.later(() -> {
            listener.onRewardVerify(true, 3, "金币");
            listener.onVideoComplete();
        }, AdStandIn.SECONDS * 1000L);
    }
}
