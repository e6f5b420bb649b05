/*
 * loadAD fills the banner with one framed placeholder and reports receipt and exposure together.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored; in GDT this sets the auto-refresh interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdStandIn.load("gdt", !(AdStandIn.empty(appId) || AdStandIn.empty(posId)), () -> {
            removeAllViews();
            addView(AdStandIn.framed(getContext(), AdStandIn.creative(getContext(), "GDT banner " + posId, 0xFF2E7D32,
                    v -> listener.onADClicked()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, v -> {
                removeAllViews();
                listener.onADClosed();
            }));
            listener.onADReceive();
            listener.onADExposure();
        }, () -> listener.onNoAD(new AdError(4001, "no app id, no position id or no fill")));
    }

    public Map<String, Object> getExt() {
        Map<String, Object> ext = new HashMap<>();
        ext.put("clickUrl", "");
        return ext;
    }

    public void destroy() {
        removeAllViews();
    }
}
