package com.baidu.mobads;

import org.json.JSONObject;

/** STAND-IN for the Baidu ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdView.setAppSid. */
public interface AdViewListener {
    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
