/*
 * Forwards ad calls to BaiduAdManagerAction members. showExpressAd does nothing, and
 * closeExpressAd goes to GDTAdManagerAction.express. openVideo records a value in serverid_userid
 * and then opens CpuVideoActivity from the game activity on the UI thread.
 */
package com.md.opsm.controller;

import android.content.Intent;

import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.baidu.BaiduAdManagerAction;
import com.selratro.hlyc.baidu.CpuVideoActivity;
import com.selratro.hlyc.gdt.GDTAdManagerAction;

public class BaiduAdManagerController {
    /**
     * Static slot that only openVideo writes, before the activity is started; it starts empty and
     * keeps the last value until the next openVideo call.
     */
    public static  String serverid_userid = "";

    public static void showAd(CustomCallback callback){
        BaiduAdManagerAction.video.showAd(callback, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
            }
        });
    }


    public static void showBanner(){
        BaiduAdManagerAction.banner.showBanner();
    }

    public static void closeBanner(){
        BaiduAdManagerAction.banner.closeBanner();
    }

    public static void loadInteractionAd(){
        BaiduAdManagerAction.interaction.loadInteraction();
    }



    public static void showExpressAd(int screen){

    }

    public static void closeExpressAd(){
        GDTAdManagerAction.express.closeExpress();
    }

    public static void openVideo(String param){
        // Set before the launch is posted, so the value is already in place when CpuVideoActivity
        // is created.
        BaiduAdManagerController.serverid_userid = param;
        OpsFrameworkManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OpsFrameworkManager.getInstance().getGameActivity().startActivity(new Intent(OpsFrameworkManager.getInstance().getGameActivity(), CpuVideoActivity.class));
            }
        });

    }
}
