/*
 * Stores the ad id and activity given to init; no ad is loaded or shown, and the callback fields
 * are never set.
 */
package com.selratro.hlyc.hy;

import android.app.Activity;

import com.md.opsm.util.CustomCallback;

public class HyAdTest {


    private Activity activity;
    private String adId = "";

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
    }

    private CustomCallback callback;
    private CustomCallback errorCallback;


}
