/*
 * loadAD sets the expiry VALID_MILLIS past now; showAD marks the ad shown and opens a full-screen
 * player, rewarding after a delay.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public class RewardVideoAD {
    /** How long a loaded ad may wait to be shown. */
    public static final long VALID_MILLIS = 30 * 60 * 1000;
    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * volumeOn is ignored here; GDT uses it to play the video with sound or muted.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.load("gdt", !(AdStandIn.empty(appId) || AdStandIn.empty(posId)), () -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        }, () -> listener.onError(new AdError(4001, "no app id, no position id or no fill")));
    }

    /** On the elapsedRealtime clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public Map<String, Object> getExts() {
        Map<String, Object> ext = new HashMap<>();
        ext.put("clickUrl", "");
        return ext;
    }

    public boolean hasShown() {
        return shown;
    }

    /** Plays for AdStandIn.SECONDS, rewards and completes; closing is the user's. */
    public void showAD() {
        shown = true;
        final Dialog[] player = new Dialog[1];
        player[0] = AdStandIn.dialog(context, AdStandIn.framed(context, AdStandIn.creative(context, "GDT video " + posId, 0xFF2E7D32,
                v -> listener.onADClick()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
            player[0].dismiss();
            listener.onADClose();
        }), true);
        listener.onADShow();
        listener.onADExpose();
        AdStandIn.later(() -> {
            listener.onReward();
            listener.onVideoComplete();
        }, AdStandIn.SECONDS * 1000L);
    }
}
