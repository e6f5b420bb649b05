/*
 * State lives in the static api, which initWx must create before longWx or any share uses it. The
 * flow crosses threads: longWx sends the request, onAuth runs when WXEntryActivity receives the
 * reply, and the two chained HTTP GETs finish in the HTTP helper's callbacks. Refusals, request
 * failures and the final user-info text all leave through answer.
 */
package com.selratro.hlyc.wxapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.entity.GameInfoEntity;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.OkHttpUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sign-in with WeChat: longWx asks WeChat, WXEntryActivity brings back the auth code, which is
 * exchanged (with the game info's app id and secret) for the user info. That text, or what went
 * wrong, goes to OpsManagerController.wxCallback.
 */
public class WxSDKLogin {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static IWXAPI api;

    public static void initWx(Context context) {
        // The true argument asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static void longWx() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        api.sendReq(req);
    }

    static void onAuth(SendAuth.Resp resp) throws Exception {
        // Any nonzero errCode, such as the user cancelling, ends here with a text message instead
        // of user info.
        if (resp.errCode != 0) {
            answer("WeChat sign-in refused: " + resp.errCode);
            return;
        }
        GameInfoEntity game = Constants.gameInfoEntity;
        // This one callback is the error handler of both requests and the success handler of the
        // second, so user info and failures reach the game by the same path.
        CustomCallback failed = new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
                answer(obj);
            }
        };
        OkHttpUtil.getRequestNoSign("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + game.getAppid()
                + "&secret=" + game.getAppsecret() + "&code=" + resp.code + "&grant_type=authorization_code", new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
                // The token JSON's access_token and openid become the query of the user-info
                // request.
                JSONObject token = JSONObject.parseObject(obj.toString());
                OkHttpUtil.getRequestNoSign("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
                        + "&openid=" + token.getString("openid"), failed, failed);
            }
        }, failed);
    }

    private static void answer(Object obj) throws Exception {
        OpsManagerController.wxCallback.callback(obj);
    }
}
