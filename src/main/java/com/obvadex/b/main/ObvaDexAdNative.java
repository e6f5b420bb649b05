/*
 * Each onCreate method takes the calling activity, an ObvaDexAD request built with
 * ObvaDexAD.Builder, and the listener for its kind. Results come only through that listener, never
 * as return values. In ObvaDexAdNativeImpl every kind loads its ads asynchronously first, so
 * listener calls come later, from zkGlobalHandler.
 */
package com.obvadex.b.main;

import android.app.Activity;
import android.view.View;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdView;

import java.util.List;

/** The five ad kinds and what each one's listener hears. */
public interface ObvaDexAdNative {
    void onCreateBanner(Activity activity, ObvaDexAD ad, ObvaDexBannerADListener listener);

    void onCreatTemplateAd(Activity activity, ObvaDexAD ad, ObvaDexTemplateListener listener);

    void onCreateInterstitial(Activity activity, ObvaDexAD ad, ObvadexInterstitialADListener listener);

    void onCreateAdSplash(Activity activity, ObvaDexAD ad, SplashListener listener);

    void onCreateRewordAd(Activity activity, ObvaDexAD ad, RewardVideoAdListener listener);

    interface ObvaDexBannerADListener {
        void onAdError(String s);

        void showAd(View view);

        void onADExposure();

        void onADClosed();

        void onADClicked();
    }

    interface ObvaDexTemplateListener {
        void onAdError(String s);

        /**
         * ObvaDexAdNativeImpl calls this for an empty ad list and onAdError for a failed request.
         */
        void onNoAD(String s);

        void onADLoaded(List<ObvaDexAdView> list);

        void onAdClose(ObvaDexAdView view);

        void onADExposure();

        void onADClicked();
    }

    interface ObvadexInterstitialADListener {
        void onAdError(String s);

        void showAd();

        void onADExposure();

        void onADClosed();

        void onADClicked();
    }

    interface SplashListener {
        /**
         * ObvaDexAdNativeImpl uses this for an empty ad list and also for a failed request,
         * passing the failure text.
         */
        void onNoAD(String s);

        void onClicked();

        void onPresent();

        void onADDismissed();

        void extendExtra(String s);
    }

    interface RewardVideoAdListener {
        /**
         * ObvaDexAdNativeImpl passes code 1 when the server has no ad and code 2 when the request
         * fails.
         */
        void onError(int code, String s);

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * ObvaDexAdNativeImpl calls this with true when the countdown ends, right after
         * onVideoComplete.
         */
        void onRewardVerify(boolean verified);

        void onSkippedVideo();
    }
}
