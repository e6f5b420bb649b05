/*
 * Forwards each ad call to the matching GDTAdManagerAction member on the caller's thread, and
 * showAd adds a second callback that does nothing. AdManagerController reaches it for reward-video
 * draw 1, interstitial draw 1, banner draw 1 and express draws 1 and 2.
 */
package com.md.opsm.controller;

import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.gdt.GDTAdManagerAction;

public class GDTAdManagerController {

    public static void showAd(CustomCallback callback){
        GDTAdManagerAction.video.showAd(callback, new CustomCallback() {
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

    /**
     * Calls showInteraction rather than a load method.
     */
    public static void loadInteractionAd(){
        GDTAdManagerAction.interaction.showInteraction();
    }



    public static void showExpressAd(int screen){
        GDTAdManagerAction.express.showExpress(screen);
    }

    public static void closeExpressAd(){
        GDTAdManagerAction.express.closeExpress();
    }


}
