/*
 * Forwards ad calls to the static members of AdhubAdManagerAction, except banner show and close,
 * which go to GDTAdManagerAction.banner. showAd pairs the caller's callback with a second one that
 * does nothing.
 */
package com.md.opsm.controller;

import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.adhub.AdhubAdManagerAction;
import com.selratro.hlyc.gdt.GDTAdManagerAction;

public class AdhubAdManagerController {

    public static void showAd(CustomCallback callback){
        AdhubAdManagerAction.video.showAd(callback, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
            }
        });
    }

    public static void showBanner(){
        GDTAdManagerAction.banner.showBanner();
    }

    public static void closeBanner(){
        GDTAdManagerAction.banner.closeBanner();
    }

    public static void loadInteractionAd(){
        AdhubAdManagerAction.interaction.loadAd();
    }


    /**
     * runOnUiThread on the game activity runs the call at once when already on the UI thread and
     * otherwise posts it, so it may run after this method returns.
     */
    public static void showExpressAd(int screen){
        OpsFrameworkManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdhubAdManagerAction.express.showExpress(screen);
            }
        });
    }

    public static void closeExpressAd(){
        AdhubAdManagerAction.express.closeExpress();
    }



}
