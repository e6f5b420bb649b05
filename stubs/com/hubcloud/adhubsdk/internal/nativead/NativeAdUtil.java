package com.hubcloud.adhubsdk.internal.nativead;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hubcloud.adhubsdk.NativeAdResponse;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public class NativeAdUtil {
    /** Wraps the ad's view in a frame with the "广告" mark in its corner. */
    public static FrameLayout addADLogo(View adView, NativeAdResponse response) {
        FrameLayout frame = new FrameLayout(adView.getContext());
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frame.addView(adView);
        TextView mark = new TextView(adView.getContext());
        mark.setText("广告");
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(0xFF6A1B9A);
        frame.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return frame;
    }

    /** A click on the view is the ad's click. */
    public static void registerTracking(final NativeAdResponse response, View view, final NativeAdEventListener listener) {
        view.setOnClickListener(v -> {
            listener.onAdWasClicked();
            response.clicked();
        });
    }
}
