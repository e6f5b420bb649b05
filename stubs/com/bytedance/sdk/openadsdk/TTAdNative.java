package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static final String NO_AD = "not started, no code id or no fill";

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdStandIn.load("tt", TTAdSdk.ready(slot), () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
            listener.onRewardVideoCached();
        }, () -> listener.onError(40001, NO_AD));
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdStandIn.load("tt", TTAdSdk.ready(slot), () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
            listener.onFullScreenVideoCached();
        }, () -> listener.onError(40001, NO_AD));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "TT express");
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "TT banner");
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "TT interstitial");
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final String label) {
        AdStandIn.load("tt", TTAdSdk.ready(slot), () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot, label));
            }
            listener.onNativeExpressAdLoad(ads);
        }, () -> listener.onError(40001, NO_AD));
    }

    /**
     * The timeout argument is ignored in this stub, so onTimeout is never called, while the Pangle
     * SDK calls it when no splash arrives within that many milliseconds.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        AdStandIn.load("tt", TTAdSdk.ready(slot), () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)),
                () -> listener.onError(40001, NO_AD));
    }
}
