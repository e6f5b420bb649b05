package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Alipay SDK's authorisation (a sign-in service), playing the Alipay app: an
 * auth request naming an app_id is granted for the Alipay user of the setting standin.alipay.user
 * ("2088000000000001" by default) with a fresh auth code; one without an app_id is refused.
 */
public class AuthTask {
    private static int codes;

    public AuthTask(Activity activity) {
    }

    /** Blocks like the SDK does; call it off the UI thread. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean app = authInfo.matches("(.*&)?app_id=[^&]+(&.*)?");
        String user = System.getProperty("standin.alipay.user", "2088000000000001");
        result.put("resultStatus", app ? "9000" : "4000");
        result.put("memo", app ? "" : "no app_id");
        result.put("result", app ? "success=true&result_code=200&auth_code=" + user + "_" + (++codes) + "&user_id=" + user : "");
        Log.i("Alipay", "auth " + result);
        return result;
    }
}
