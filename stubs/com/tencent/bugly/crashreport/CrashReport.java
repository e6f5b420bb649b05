package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.Map;

/** STAND-IN for the Bugly crash service: a report is written to the log under "Bugly". */
public class CrashReport {
    public static void postException(int category, String name, String message, String stack, Map<String, String> extra) {
        Log.w("Bugly", "exception " + category + " " + name + " (" + message + ")\n" + stack);
    }
}
