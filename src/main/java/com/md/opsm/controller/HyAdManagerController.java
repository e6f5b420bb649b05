/*
 * Forwards reward video, banner and express calls to HyAdManagerAction members. It has no
 * interstitial method, and AdManagerController loads nothing for Hy there.
 */
package com.md.opsm.controller;

import android.util.Log;

import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.hy.HyAdManagerAction;

public class HyAdManagerController {
    public static void showAd(CustomCallback callback){
        // Logs the video member before use, so a null member shows in the log just ahead of the
        // NullPointerException from the next line.
        Log.e("DML","===HyAdManagerController.showAd==="+ HyAdManagerAction.video);
        HyAdManagerAction.video.showAd(callback, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
            }
        });
    }

    public static void showBanner(){
        HyAdManagerAction.banner.showBanner();
    }

    public static void closeBanner(){
        HyAdManagerAction.banner.closeBanner();
    }




    public static void showExpressAd(int screen){
        HyAdManagerAction.express.showExpressAd(screen);
    }

    public static void closeExpressAd(){
        HyAdManagerAction.express.closeExpressAd();
    }
}
