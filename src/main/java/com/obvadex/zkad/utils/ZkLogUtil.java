/*
 * Wraps android Log with one call per level, printing each message framed between two dashed lines
 * and printing nothing for a null or zero-length message. Every overload except d(boolean, String)
 * is gated by the static enbleLogcat flag that setEnableLogPrint sets. That overload instead
 * prints only when the openZkLog value on the ZkGlobal instance equals "1". Overloads without a
 * tag parameter log under the fixed TAG.
 */
package com.obvadex.zkad.utils;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.zkad.global.ZkGlobal;

public class ZkLogUtil {

    /**
     * Used as the tag by the single-argument overloads and by d(boolean, String).
     */
    public static final String TAG = "ZkLogMsg";
    /**
     * Starts true, so logging stays on until setEnableLogPrint(false) is called; the change is
     * process-wide because the field is static.
     */
    public static boolean enbleLogcat = true;

    /**
     * 是否启用打印
     *
     * @param enbleLogcat
     */
    public static void setEnableLogPrint(boolean enbleLogcat) {
        ZkLogUtil.enbleLogcat = enbleLogcat;
    }

    /**
     * The check reads only ZkGlobal's openZkLog, which must not be null because equals is called
     * on it; enbleLogcat plays no part here.
     */
    public static void d(boolean isPrintLog, String msg) {

        if (ZkGlobal.getInstance().openZkLog.equals("1")) {

            // TextUtils.isEmpty is true for both null and "", so neither prints anything, not even
            // the separators.
            if (!TextUtils.isEmpty(msg)) {
                // The frame is three separate log entries, so lines from other threads can appear
                // between them.
                Log.d(TAG, "-------------------------------");
                Log.d(TAG, msg);
                Log.d(TAG, "-------------------------------");
            }
        }
    }


    /**
     * Verbose level under the caller's tag, framed the same way as the other levels.
     */
    public static void v(String tag, String msg) {

        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.v(tag, "-------------------------------");
                Log.v(tag, msg);
                Log.v(tag, "-------------------------------");
            }
        }
    }

    /**
     * Debug level under the caller's tag, gated by enbleLogcat rather than openZkLog.
     */
    public static void d(String tag, String msg) {

        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.d(tag, "-------------------------------");
                Log.d(tag, msg);
                Log.d(tag, "-------------------------------");
            }
        }
    }

    public static void i(String tag, String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.i(tag, "-------------------------------");
                Log.i(tag, msg);
                Log.i(tag, "-------------------------------");
            }
        }
    }

    public static void w(String tag, String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.w(tag, "-------------------------------");
                Log.w(tag, msg);
                Log.w(tag, "-------------------------------");
            }
        }
    }

    public static void e(String tag, String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.e(tag, "-------------------------------");
                Log.e(tag, msg);
                Log.e(tag, "-------------------------------");
            }
        }
    }



    /**
     * The tagless overloads from here down repeat the tagged ones but log under TAG.
     */
    public static void v(String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.v(TAG, "-------------------------------");
                Log.v(TAG, msg);
                Log.v(TAG, "-------------------------------");
            }
        }
    }

    public static void d(String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.d(TAG, "-------------------------------");
                Log.d(TAG, msg);
                Log.d(TAG, "-------------------------------");
            }
        }
    }

    public static void i(String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.i(TAG, "-------------------------------");
                Log.i(TAG, msg);
                Log.i(TAG, "-------------------------------");
            }
        }
    }

    public static void w(String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.w(TAG, "-------------------------------");
                Log.w(TAG, msg);
                Log.w(TAG, "-------------------------------");
            }
        }
    }

    public static void e(String msg) {
        if (enbleLogcat) {

            if (!TextUtils.isEmpty(msg)) {
                Log.e(TAG, "-------------------------------");
                Log.e(TAG, msg);
                Log.e(TAG, "-------------------------------");
            }
        }
    }
}
