package com.obvadex.b.start;

import android.content.Context;

/** Starts the ObvaDex SDK once for the app's media and hands it out. */
public class ObvaDexAdManagerHolder {
    public static final String MEDIA_ID = "YOUR_OBVADEX_MEDIA_ID";
    public static final String MEDIA_KEY = "YOUR_OBVADEX_MEDIA_KEY";
    private static ObvaDexAdManager manager;

    public static void init(Context context, boolean isTest) {
        manager = new ObvaDexAdManagerImpl().init(context, MEDIA_ID, MEDIA_KEY, isTest);
    }

    public static ObvaDexAdManager get() {
        return manager;
    }
}
