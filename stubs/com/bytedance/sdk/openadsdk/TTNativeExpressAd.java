package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final String label;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot, String label) {
        this.context = context;
        this.slot = slot;
        this.label = label;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the listener, while the Pangle SDK reports download progress for download
     * ads through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 2: the click opens a landing page. */
    public int getInteractionType() {
        // This stub always gives 2, while the Pangle SDK returns each ad's own interaction type,
        // such as 4 for downloads.
        return 2;
    }

    /** A template needs a positive accepted size to render into. */
    public void render() {
        AdStandIn.later(() -> {
            if (slot.expressWidth <= 0 || slot.expressHeight <= 0) {
                listener.onRenderFail(null, "express view size not set", 107);
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            view = AdStandIn.framed(context, AdStandIn.creative(context, label + " " + slot.codeId, 0xFFEF6C00,
                    v -> listener.onAdClicked(v, 2)), (int) (slot.expressWidth * density), (int) (slot.expressHeight * density), v -> dismiss());
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(view, 2);
        });
    }

    private Dialog popup;

    /** Shows a rendered interstitial as a popup. */
    public void showInteractionExpressAd(Activity activity) {
        popup = AdStandIn.dialog(activity, view, false);
    }

    private void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdDismiss();
        }
    }
}
