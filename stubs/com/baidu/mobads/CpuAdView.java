package com.baidu.mobads;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import standin.AdStandIn;

/** STAND-IN for the Baidu ad SDK's content view: a placeholder for the channel's video feed. */
public class CpuAdView extends RelativeLayout {
    public CpuAdView(Context context, String appId, int channelId) {
        super(context);
        addView(AdStandIn.creative(context, AdView.ready(appId) ? "Baidu content channel " + channelId : "Baidu content: SDK not started",
                0xFF1565C0, v -> { }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The feed has no page of its own to go back from. */
    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        return false;
    }
}
