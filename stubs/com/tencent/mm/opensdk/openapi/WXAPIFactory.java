/*
 * Answers each request by sending the app's own WXEntryActivity intent extras; handleIntent
 * rebuilds a SendAuth.Resp or SendMessageToWX.Resp from them for onResp, or returns false for an
 * unknown type.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * STAND-IN for the WeChat open SDK, playing the WeChat app too: a request is answered by starting
 * the app's PACKAGE.wxapi.WXEntryActivity with the response, as WeChat does. Sign-in is granted for
 * the WeChat user named by the setting standin.wx.user ("player1" by default) with a fresh auth
 * code; a share succeeds when the message holds an image.
 */
public class WXAPIFactory {
    private static int codes;

    /**
     * appId and checkSignature are ignored here; the real SDK keeps the id and, when the flag is
     * set, checks the app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("transaction", req.transaction);
                if (req instanceof SendAuth.Req) {
                    String code = System.getProperty("standin.wx.user", "player1") + "." + (++codes);
                    Log.i("WeChat", "sign-in granted to " + registered + ", code " + code);
                    answer.putExtra("type", "auth").putExtra("code", code).putExtra("state", ((SendAuth.Req) req).state);
                } else {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    boolean image = share.message != null && share.message.mediaObject != null && share.message.mediaObject.imageData.length > 0;
                    Log.i("WeChat", "share to " + (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
                            + (image ? ": image of " + share.message.mediaObject.imageData.length + " bytes" : ": nothing to share"));
                    answer.putExtra("type", "share").putExtra("errCode", image ? 0 : -3);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                if ("auth".equals(intent.getStringExtra("type"))) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("code");
                    auth.state = intent.getStringExtra("state");
                    resp = auth;
                } else if ("share".equals(intent.getStringExtra("type"))) {
                    resp = new SendMessageToWX.Resp();
                    resp.errCode = intent.getIntExtra("errCode", 0);
                } else {
                    return false;
                }
                resp.transaction = intent.getStringExtra("transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
