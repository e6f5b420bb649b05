package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

/**
 * STAND-IN for the Shanyan one-key login SDK (a sign-in service). The SIM's number is the setting
 * standin.phone (none by default). With a number, the pre-check answers innerCode 1022 and the
 * login page, accepted at once, answers 1000 with a token that the phone-number API turns back
 * into the number; without one, 1023 and no login.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private boolean started;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        started = appId != null && !appId.isEmpty();
        listener.getInitStatus(started ? 1022 : 1023, "{\"innerCode\":" + (started ? 1022 : 1023) + "}");
    }

    private static String phone() {
        return System.getProperty("standin.phone", "");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        int code = started && !phone().isEmpty() ? 1022 : 1023;
        listener.getPhoneInfoStatus(code, "{\"innerCode\":" + code + ",\"innerDesc\":\"" + (code == 1022 ? "ok" : "no SIM number") + "\"}");
    }

    public void openLoginAuth(boolean finish, OpenLoginAuthListener open, OneKeyLoginListener login) {
        if (!started || phone().isEmpty()) {
            open.getOpenLoginAuthStatus(1023, "{\"innerDesc\":\"no SIM number\"}");
            return;
        }
        open.getOpenLoginAuthStatus(1000, "{}");
        String token = Base64.encodeToString((phone() + ":" + System.nanoTime()).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        Log.i("Shanyan", "one-key login accepted");
        login.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
    }
}
