/*
 * Stores an ad id and an activity, and its loadAd does nothing.
 */
package com.selratro.hlyc.adhub;

import android.app.Activity;

import com.md.opsm.util.CustomCallback;

public class AdhubAdTest {
    private Activity activity;
    private String adId = "", TAG = "DML";
    private CustomCallback callback, errorCallback;

    public void init(String id, Activity activity) {
        this.activity = activity;
        adId = id;
    }
    public void loadAd(){
    }
}
