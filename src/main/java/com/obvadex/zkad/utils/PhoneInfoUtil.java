/*
 * Reads device state: whether shared-storage write permission is granted now, and a code for the
 * active network.
 */
package com.obvadex.zkad.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class PhoneInfoUtil {
    /** Whether the app may write to shared storage (zkAdInit picks the cache path by it). */
    public static boolean judgeStoragePermission(Context context) {
        // Context.checkSelfPermission needs API 23, and it reports whether the permission is
        // granted at this moment.
        return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }


    /** 1 wifi, 2 4G, 3 3G, 4 3G (TD-SCDMA), 5 5G, 0 none or other. */
    public static int getNetType2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives 0, the same as an unknown type.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any Wi-Fi connection is 1 whatever its speed; other types go through the subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // An HSPA+ link (NETWORK_TYPE_HSPAP) returns 3, while 2G subtypes such as EDGE have no
        // case and return 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 0;
        }
    }
}
