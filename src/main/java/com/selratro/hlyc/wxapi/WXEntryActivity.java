/*
 * Receives WeChat's result intent, lets the shared API decode it and call onResp, and closes at
 * once. Sign-in responses go to WxSDKLogin.onAuth; every other response's errCode goes to the
 * share manager.
 */
package com.selratro.hlyc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** WeChat's answers come back here: sign-in codes to WxSDKLogin, share results to the share manager. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs WxSDKLogin.initWx to have run first, because api is the static instance it
        // creates.
        WxSDKLogin.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            try {
                WxSDKLogin.onAuth((SendAuth.Resp) resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            WechatShareManager.getInstance().onShared(resp.errCode);
        }
    }
}
