package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import standin.AdStandIn;

/** STAND-IN for the Baidu ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdView.setAppSid. */
public class AdView extends RelativeLayout {
    static String appSid;
    private final String placementId;
    private AdViewListener listener;
    private boolean requested;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    /** Whether the SDK was started with an app id and the ad has an id. */
    public static boolean ready(String id) {
        return !AdStandIn.empty(appSid) && !AdStandIn.empty(id);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /** The banner loads once it is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requested) {
            return;
        }
        requested = true;
        AdStandIn.load("baidu", ready(placementId), () -> {
            addView(AdStandIn.framed(getContext(), AdStandIn.creative(getContext(), "Baidu banner " + placementId, 0xFF1565C0,
                    v -> listener.onAdClick(new JSONObject())), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                removeAllViews();
                listener.onAdClose(new JSONObject());
            }));
            listener.onAdReady(this);
            listener.onAdShow(new JSONObject());
        }, () -> listener.onAdFailed("not started, no placement id or no fill"));
    }
}
