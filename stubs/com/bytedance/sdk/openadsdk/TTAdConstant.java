package com.bytedance.sdk.openadsdk;

/** STAND-IN for the TT (Pangle) ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before TTAdSdk.init. */
public class TTAdConstant {
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;
    /** Interaction type of an ad whose click downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    public enum RitScenes {
        HOME_OPEN_BONUS, CUSTOMIZE_SCENES
    }
}
