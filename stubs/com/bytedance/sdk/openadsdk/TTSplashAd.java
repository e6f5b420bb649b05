package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdStandIn;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;
    private boolean over;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** The splash view; its corner control skips, and it ends by itself after AdStandIn.SECONDS. */
    TTSplashAd(Context context, String codeId) {
        view = AdStandIn.framed(context, AdStandIn.creative(context, "TT splash " + codeId, 0xFFEF6C00,
                v -> listener.onAdClicked(v, 2)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> end(true));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdStandIn.later(() -> listener.onAdShow(v, 2));
                AdStandIn.later(() -> end(false), AdStandIn.SECONDS * 1000L);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always gives 2, while Pangle returns the ad's own interaction type.
     */
    public int getInteractionType() {
        return 2;
    }

    /**
     * This stub ignores the listener, while Pangle reports app download progress through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    private void end(boolean skipped) {
        if (over) {
            return;
        }
        over = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
