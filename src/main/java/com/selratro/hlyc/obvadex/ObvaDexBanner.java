/*
 * Stores the ad id and activity passed to init. Unlike ObvaDexAdBanner, it creates no views and
 * requests no ads.
 */
package com.selratro.hlyc.obvadex;

import android.app.Activity;

import com.md.opsm.util.CustomCallback;

public class ObvaDexBanner {
    private Activity activity;
    private String adId = "";
    private CustomCallback callback;
    private CustomCallback errorCallback;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
    }
}
