/*
 * fetchAndShowIn ticks each second down to zero, then removes the placeholder and dismisses; over
 * 3 seconds: 2000, 1000, 0.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public class SplashAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    /**
     * skipContainer and fetchDelay are ignored; in GDT they set the skip view and fetch timeout.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdStandIn.load("gdt", ready(), () -> listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000), this::noAd);
    }

    /** Loads, shows for AdStandIn.SECONDS with a tick a second, then dismisses; a click is reported. */
    public void fetchAndShowIn(final ViewGroup container) {
        AdStandIn.load("gdt", ready(), () -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000);
            final View creative = AdStandIn.creative(activity, "GDT splash " + posId, 0xFF2E7D32, v -> listener.onADClicked());
            container.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            for (int s = 1; s <= AdStandIn.SECONDS; s++) {
                final long left = (AdStandIn.SECONDS - s) * 1000L;
                AdStandIn.later(() -> {
                    listener.onADTick(left);
                    if (left == 0) {
                        container.removeView(creative);
                        listener.onADDismissed();
                    }
                }, s * 1000L);
            }
        }, this::noAd);
    }

    private boolean ready() {
        return !AdStandIn.empty(appId) && !AdStandIn.empty(posId);
    }

    private void noAd() {
        listener.onNoAD(new AdError(4001, "no app id, no position id or no fill"));
    }

    public Map<String, Object> getExt() {
        return new HashMap<>();
    }
}
