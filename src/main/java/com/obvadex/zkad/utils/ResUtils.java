/*
 * Looks up resource ids by name in the context's own package, one method per resource type
 * (layout, view id, drawable).
 */
package com.obvadex.zkad.utils;

import android.content.Context;

/** Resource ids looked up by name in the app's package. */
public class ResUtils {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must check
     * for 0 before using the id.
     */
    public static int getLayout(String name, Context context) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(String name, Context context) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawable(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
