package com.hubcloud.adhubsdk;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public class RewardItem {
    public String getType() {
        return "coin";
    }

    public int getAmount() {
        return 1;
    }
}
