/*
 * Sets two Constants flags, runs the OpsApplication startup and then initialises the XianwanUtil
 * and XiquUtil singletons. Earlier, attachBaseContext initialises JLibrary with the base context.
 */
package lant;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.md.opsm.OpsApplication;
import com.md.opsm.util.Constants;

import lant.trygame.XianwanUtil;
import lant.trygame.XiquUtil;

public class SdkApplication extends OpsApplication {
    @Override
    public void onCreate() {

        Log.d("DML", "==SdkApplication==: false");
        // These are set before super.onCreate() so the values are already in place while the base
        // class starts up.
        Constants.DEBUG_URL = false;
        Constants.AD_OPEN = true;

        super.onCreate();
        XianwanUtil.self().init(this);
        XiquUtil.self().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A failure here is printed and swallowed, so the application still starts.
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
