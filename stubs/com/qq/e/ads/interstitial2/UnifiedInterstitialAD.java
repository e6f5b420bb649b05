/*
 * loadAD only sets a flag; showAsPopupWindow builds a 600-pixel-high dialog once an ad has arrived
 * and reports opened, then exposure.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog popup;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.load("gdt", !(AdStandIn.empty(appId) || AdStandIn.empty(posId)), () -> {
            loaded = true;
            listener.onADReceive();
        }, () -> listener.onNoAD(new AdError(4001, "no app id, no position id or no fill")));
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    /**
     * Ignored; GDT reports video progress through this listener.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public Map<String, Object> getExt() {
        return new HashMap<>();
    }

    /** Shows the loaded ad as a popup; an ad that has not arrived shows nothing. */
    public void showAsPopupWindow() {
        if (!loaded || popup != null) {
            return;
        }
        popup = AdStandIn.dialog(activity, AdStandIn.framed(activity, AdStandIn.creative(activity, "GDT interstitial " + posId, 0xFF2E7D32,
                v -> listener.onADClicked()), ViewGroup.LayoutParams.MATCH_PARENT, 600, v -> {
            close();
            listener.onADClosed();
        }), false);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void destroy() {
        loaded = false;
    }
}
