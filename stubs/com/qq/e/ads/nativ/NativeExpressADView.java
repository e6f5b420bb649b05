/*
 * Each view holds one framed placeholder; render reports success and exposure together on a later
 * pass, and getBoundData gives fixed values.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;

import standin.AdStandIn;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final String title;
    public final java.util.Map<String, Object> ext = new java.util.HashMap<>();

    NativeExpressADView(Context context, final String title, int widthPx, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        this.title = title;
        addView(AdStandIn.framed(context, AdStandIn.creative(context, title, 0xFF2E7D32,
                v -> listener.onADClicked(this)), widthPx, LayoutParams.WRAP_CONTENT, v -> listener.onADClosed(this)));
    }

    public AdData getBoundData() {
        return new AdData() {
            public String getTitle() { return title; }
            public String getDesc() { return "GDT stand-in ad"; }
            public int getAdPatternType() { return AdPatternType.NATIVE_2IMAGE_2TEXT; }
            public int getECPM() { return -1; }
            public String getECPMLevel() { return ""; }
            public int getVideoDuration() { return 0; }
            public <T> T getProperty(Class<T> type) { return null; }
        };
    }

    /**
     * Ignored; GDT sends video events here.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void preloadVideo() {
    }

    /** Rendering succeeds once the view is in place, and the ad is then exposed. */
    public void render() {
        AdStandIn.later(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
