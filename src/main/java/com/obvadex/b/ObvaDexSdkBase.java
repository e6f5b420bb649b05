package com.obvadex.b;

import android.content.Context;
import android.util.Log;

/** Loads the main SDK by class name and keeps it for the ad calls. */
public class ObvaDexSdkBase {
    protected String vendorName = "obvadex";
    /** The main SDK that loadSdk created, or null. */
    public static Object sdk;

    /** Creates className through the constructor of the given parameter types; failures are logged. */
    protected void loadSdk(Context context, String className, String name, Class[] types, Object... args) {
        try {
            sdk = context.getClassLoader().loadClass(className).getConstructor(types).newInstance(args);
            Log.d("ObvaDex", name + " loaded");
        } catch (Exception e) {
            Log.e("ObvaDex", name + " not loaded", e);
        }
    }
}
