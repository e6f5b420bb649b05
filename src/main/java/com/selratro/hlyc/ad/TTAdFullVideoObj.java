/*
 * Keeps one TT full-screen video ready: init loads one, onAdClose loads the next, and showAd shows
 * the ready one or, when none is ready, loads one and shows it once cached. showWhenLoaded links a
 * pending showAd to the load callbacks; mFullVideoAd holds the loaded video until it is shown
 * once. The last callback passed to showAd gets "2" on close and "3" when a wanted video fails to
 * load.
 */
package com.selratro.hlyc.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.md.opsm.util.CustomCallback;

/**
 * TT full-screen video: preloaded on init and after each show. The callback gets "2" when the
 * video is closed and "3" when none could be had.
 */
public class TTAdFullVideoObj {
    private Activity activity;
    private String videoId = "";
    private TTAdNative mTTAdNative;
    /**
     * Set when a video loads and cleared when shown, so it is null while nothing is ready.
     */
    private TTFullScreenVideoAd mFullVideoAd;
    private CustomCallback callback;
    /**
     * Set by showAd when no video was ready; the load callbacks clear it before acting so it acts
     * once.
     */
    private boolean showWhenLoaded;

    public void init(String id, Activity activity) {
        this.activity = activity;
        this.videoId = id;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Starts preloading right away, so a later showAd can usually show at once.
        loadAd();
    }

    public void loadAd() {
        // Asks for a vertical video under the code id from init.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoId)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("DML", "TTAdFullVideoObj onError: " + code + " " + message);
                // A failed preload stays silent; only a load a caller is waiting on reports "3".
                if (showWhenLoaded) {
                    showWhenLoaded = false;
                    send("3");
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The loaded video is kept at once; onFullScreenVideoCached then decides whether
                // to show it.
                mFullVideoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("DML", "TTAdFullVideoObj shown");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("DML", "TTAdFullVideoObj clicked");
                    }

                    @Override
                    public void onAdClose() {
                        // The caller hears "2" first, then the next video starts loading so one is
                        // ready for the next showAd.
                        send("2");
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("DML", "TTAdFullVideoObj complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("DML", "TTAdFullVideoObj skipped");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // A video asked for before it was ready is shown once cached, using the ad stored
                // on load.
                if (showWhenLoaded) {
                    showWhenLoaded = false;
                    show();
                }
            }
        });
    }

    /** Shows the preloaded video, or loads one and shows it when it is ready. */
    public void showAd(CustomCallback callback) {
        this.callback = callback;
        // No video ready: flag the wait and load; if a load is already running, a second one
        // starts alongside it.
        if (mFullVideoAd == null) {
            showWhenLoaded = true;
            loadAd();
        } else {
            show();
        }
    }

    private void show() {
        // Taken into a local and the field cleared at once, so each video is shown only once and a
        // new showAd before the reload finishes takes the waiting path.
        final TTFullScreenVideoAd ad = mFullVideoAd;
        mFullVideoAd = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK's show runs on the UI thread, since show can be reached from the load
                // callbacks.
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    private void send(String result) {
        try {
            // Any exception from the callback, a null one included, is caught and printed, so the
            // reload after close still runs.
            callback.callback(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
