package com.fm.openinstall;

import android.content.Context;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

/**
 * STAND-IN for the OpenInstall SDK (install attribution). The install link's parameters are the
 * setting standin.openinstall.data (JSON text, none by default).
 */
public class OpenInstall {
    public static boolean isMainProcess(Context context) {
        return true;
    }

    public static void init(Context context) {
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData(System.getProperty("standin.openinstall.data", "")));
    }
}
