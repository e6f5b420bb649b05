/*
 * Creates one instance of each ObvaDex ad wrapper and keeps it in a static field, so other code
 * can reach them without passing them around. init sets up video, banner, express and interaction,
 * each with its own fixed position id. Splash is set up only through initSplash, which must be
 * called on its own.
 */
package com.selratro.hlyc.obvadex;

import android.app.Activity;
import android.util.Log;

public class ObvaDexAdManagerAction {
    public static ObvaDexAdVideo video;
    public static ObvaDexAdSplash splash;
    public static ObvaDexAdBanner banner;
    public static ObvaDexAdExpress express;
    public static ObvaDexAdInteraction interaction;

    /**
     * Calling init again replaces every instance. The banner and express wrappers also add another
     * layer of views to the game activity each time.
     */
    public static void init(final Activity activity){
        initApplcation(activity);
        initVideo(activity);
        initBanner(activity);
        initExpress(activity);
        initInteraction(activity);
    }

    private static void initApplcation(Activity activity) {

    }

    private static void initVideo(Activity activity){
        Log.e("DML","==.ObvaDexAdManagerAction.initVideo 1==");
        video = new ObvaDexAdVideo();
        video.init("4602",activity);
        Log.e("DML","==.ObvaDexAdManagerAction.initVideo 2==");
    }

    /**
     * ObvaDexAdSplash.init adds its overlay and requests the splash ad at once, so calling
     * initSplash starts the splash.
     */
    public static void initSplash(Activity activity){
        splash = new ObvaDexAdSplash();
        splash.init("4604",activity);
    }

    private static void initBanner(Activity activity){
        banner = new ObvaDexAdBanner();
        banner.init("4606",activity);
    }

    private static void initExpress(Activity activity){
        express = new ObvaDexAdExpress();
        express.init("4598",activity);
    }

    public static void initInteraction(Activity activity){
        interaction = new ObvaDexAdInteraction();
        interaction.init("4600",activity);
    }

}
