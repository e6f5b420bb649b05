/*
 * Builds the auth info string, runs the Alipay SDK's blocking authV2 on a new thread against the
 * game activity, flattens the "k=v&k=v" result into JSON, adds resultStatus and success, and calls
 * back on that same background thread.
 */
package lant.alipay;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.util.CustomCallback;

import java.util.Map;

/**
 * Sign-in with the Alipay app. The callback gets the authorisation as JSON: success (status 9000
 * and result_code 200), auth_code, user_id and the raw result.
 */
public class AlipayUtil {
    public static final String APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String PID = "YOUR_ALIPAY_PID";

    public void loginByAlipayAPP(final CustomCallback cb) {
        // target_id is the current time in milliseconds, so each request carries a different
        // value.
        final String authInfo = "apiname=com.alipay.account.auth&app_id=" + APP_ID + "&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + PID
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until the user finishes in Alipay, which is why it runs off the UI
                // thread.
                Map<String, String> result = new AuthTask(OpsFrameworkManager.getInstance().getGameActivity()).authV2(authInfo, true);
                JSONObject json = new JSONObject();
                String text = result.get("result");
                for (String pair : text.split("&")) {
                    // Splitting at the first '=' only keeps values that contain '=' whole, so
                    // "x=a=b" gives x → "a=b"; a piece without '=' is dropped.
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        json.put(kv[0], kv[1]);
                    }
                }
                json.put("resultStatus", result.get("resultStatus"));
                // True only when both hold, e.g. resultStatus 9000 with result_code 200; any other
                // combination gives false.
                json.put("success", "9000".equals(result.get("resultStatus")) && "200".equals(json.getString("result_code")));
                try {
                    cb.callback(json);
                } catch (Exception e) {
                    Log.e("DML", "alipay callback", e);
                }
            }
        }).start();
    }
}
