/*
 * Holds the ad id and activity passed to init; neither init nor loadAd requests or shows an ad.
 */
package com.selratro.hlyc.gdt;

import android.app.Activity;

import com.md.opsm.util.CustomCallback;

public class GDTAdTest {


    private Activity activity;
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private String adId = "";
    private String TAG = "DML";

    public void init(String adId, final Activity activity) {
        this.activity = activity;
        this.adId = adId;
    }

    public void loadAd() {

    }

}
