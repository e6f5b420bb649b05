package com.hubcloud.adhubsdk;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** STAND-IN for the Adhub ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdHub.init. */
public class NativeAdResponse {
    private final String adId;
    final NativeAdListener listener;

    NativeAdResponse(String adId, NativeAdListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    /** Null: the media renders the ad itself from the parts below. */
    public List<? extends View> getNativeInfoListView() {
        return null;
    }

    public String getHeadline() {
        return "Adhub native " + adId;
    }

    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            urls.add("http://adhub.example/files/native-" + adId + "-" + i + ".png");
        }
        return urls;
    }

    public List<String> getVedioUrls() {
        return new ArrayList<>();
    }

    public List<String> getTexts() {
        List<String> texts = new ArrayList<>();
        texts.add("Adhub stand-in text 1");
        texts.add("Adhub stand-in text 2");
        return texts;
    }

    public String getAdUrl() {
        return "http://adhub.example/landing/" + adId;
    }

    public void clicked() {
        listener.onAdClick();
    }

    public String getlogoUrl() {
        return "http://adhub.example/files/logo.png";
    }
}
