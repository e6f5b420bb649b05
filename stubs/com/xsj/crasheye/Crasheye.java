package com.xsj.crasheye;

import android.util.Log;

/** STAND-IN for the Crasheye crash service: a report is written to the log under "Crasheye". */
public class Crasheye {
    public static void sendScriptException(String message, String detail) {
        Log.w("Crasheye", "script exception: " + message + "\n" + detail);
    }
}
