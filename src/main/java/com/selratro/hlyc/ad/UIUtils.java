package com.selratro.hlyc.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes in dp and the scale from the game's coordinates (dp) to pixels. */
public class UIUtils {

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Pixels per game unit: the game places its ads in dp, as a web page does. */
    public static float getScale(Context context) {
        return getScreenMetrics(context).density;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = getScreenMetrics(context);
        return dm.widthPixels / dm.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = getScreenMetrics(context);
        return dm.heightPixels / dm.density;
    }

    /** The whole display's height in dp, bars included. */
    public static float getHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels / dm.density;
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / getScale(context) + 0.5f);
    }
}
