/*
 * Keeps the ad id and activity given to init in its fields.
 */
package com.selratro.hlyc.baidu;

import android.app.Activity;

import com.md.opsm.util.CustomCallback;

public class BaiduAdTest {

    //广告Id
    private String adId = "";
    private Activity activity;
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private String TAG = "DML";

    public void init(String adId, Activity activity){
        this.activity = activity;
        this.adId = adId;
    }

}
