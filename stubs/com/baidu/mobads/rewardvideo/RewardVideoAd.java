package com.baidu.mobads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import standin.AdStandIn;

/** STAND-IN for the Baidu ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdView.setAppSid. */
public class RewardVideoAd {
    private final Context context;
    private final String adId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }

    /**
     * The useSurfaceView flag is ignored in this stub, which plays no video, while the Baidu SDK
     * uses it to choose a SurfaceView rather than a TextureView for the player.
     */
    public RewardVideoAd(Context context, String adId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.load("baidu", ready(), () -> {
            ready = true;
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed("not started, no ad id or no fill"));
    }

    private boolean ready() {
        return com.baidu.mobads.AdView.ready(adId);
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays for AdStandIn.SECONDS; closing reports the share of the video played. */
    public void show() {
        ready = false;
        final long start = SystemClock.uptimeMillis();
        final Dialog[] player = new Dialog[1];
        player[0] = AdStandIn.dialog(context, AdStandIn.framed(context, AdStandIn.creative(context, "Baidu video " + adId, 0xFF1565C0,
                v -> listener.onAdClick()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
            player[0].dismiss();
            listener.onAdClose(Math.min(1f, (SystemClock.uptimeMillis() - start) / (AdStandIn.SECONDS * 1000f)));
        }), true);
        listener.onAdShow();
        AdStandIn.later(listener::playCompletion, AdStandIn.SECONDS * 1000L);
    }
}
