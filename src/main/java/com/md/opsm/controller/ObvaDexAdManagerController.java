/*
 * Serves as the ObvaDex target of AdManagerController. That class calls it for reward-video draws
 * 2 and 3, interstitial draw 3, banner draws 2 and 3 and express draw 3, and calls its closeBanner
 * and closeExpressAd on each matching close.
 */
package com.md.opsm.controller;

import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.obvadex.ObvaDexAdManagerAction;

/**
 * Forwards each call to the matching member of ObvaDexAdManagerAction. showAd also passes a second
 * callback that does nothing.
 */
public class ObvaDexAdManagerController {
    public static void showAd(CustomCallback callback){
        ObvaDexAdManagerAction.video.showAd(callback, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
            }
        });
    }

    public static void showBanner(){
        ObvaDexAdManagerAction.banner.showBanner();
    }

    public static void closeBanner(){
        ObvaDexAdManagerAction.banner.closeBanner();
    }

    public static void loadInteractionAd(){
        ObvaDexAdManagerAction.interaction.loadInteractionAd();
    }



    /**
     * Runs on the caller's thread, unlike Adhub's showExpressAd, which goes through runOnUiThread.
     */
    public static void showExpressAd(int screen){
        ObvaDexAdManagerAction.express.showExpressAd(screen);
    }

    public static void closeExpressAd(){
        ObvaDexAdManagerAction.express.closeExpressAd();
    }
}
