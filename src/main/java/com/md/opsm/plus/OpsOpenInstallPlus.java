/*
 * Wraps OpenInstall.getInstall behind a single shared instance. It passes the install data text to
 * the callback, and an empty string when OpenInstall gives no AppData or no data.
 */
package com.md.opsm.plus;

import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.md.opsm.util.CustomCallback;

/** The install parameters OpenInstall carried from the invitation link ("" when none). */
public class OpsOpenInstallPlus {
    private static final OpsOpenInstallPlus instance = new OpsOpenInstallPlus();

    public static OpsOpenInstallPlus getInstance() {
        return instance;
    }

    public void install(final CustomCallback callback) {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                try {
                    callback.callback(appData == null || appData.getData() == null ? "" : appData.getData());
                } catch (Exception e) {
                    // An exception from the callback is logged here and not passed back into
                    // OpenInstall.
                    Log.e("DML", "install data", e);
                }
            }
        });
    }
}
