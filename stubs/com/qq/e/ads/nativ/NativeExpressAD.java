/*
 * loadAD builds count views on fill, turning the dp width into pixels: 340 dp at density 3 gives
 * 1020.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

/** STAND-IN for the GDT (Tencent) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order. */
public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored, as are the next two; GDT uses them to limit video length and autoplay.
     */
    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD(final int count) {
        AdStandIn.load("gdt", !(AdStandIn.empty(appId) || AdStandIn.empty(posId)), () -> {
            List<NativeExpressADView> ads = new ArrayList<>();
            int widthPx = (int) (size.width * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                ads.add(new NativeExpressADView(context, "GDT express " + posId, widthPx, listener));
            }
            listener.onADLoaded(ads);
        }, () -> listener.onNoAD(new AdError(4001, "no app id, no position id or no fill")));
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
