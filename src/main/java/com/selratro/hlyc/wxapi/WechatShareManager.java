/*
 * Keeps a single pending share callback: shareByImageUrl stores it and downloads the image on a
 * new thread, then sends an image request through WxSDKLogin.api. WeChat's reply returns through
 * WXEntryActivity to onShared, which calls the stored callback. A second share before the first
 * reply replaces the callback.
 */
package com.selratro.hlyc.wxapi;

import android.graphics.Bitmap;

import com.md.opsm.util.AsyncImageImpl;
import com.md.opsm.util.CustomCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/** Shares an image from a url to a WeChat chat (mode 0) or the timeline (mode 1). */
public class WechatShareManager {
    private static final WechatShareManager instance = new WechatShareManager();
    private CustomCallback shared;

    public static WechatShareManager getInstance() {
        return instance;
    }

    /** cb hears WeChat's errCode (0 shared), or the failure when the image cannot be had. */
    public void shareByImageUrl(final String url, final int mode, CustomCallback cb) {
        // Stored before the thread starts, so both the download failure path and WeChat's later
        // reply find it.
        shared = cb;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = new AsyncImageImpl().doInBackground(url);
                if (bitmap == null) {
                    onShared("no image at " + url);
                    return;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img" + System.currentTimeMillis();
                req.message = new WXMediaMessage(new WXImageObject(bitmap));
                // Any mode other than 1, not only 0, goes to a chat.
                req.scene = mode == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                WxSDKLogin.api.sendReq(req);
            }
        }).start();
    }

    void onShared(Object result) {
        try {
            // Exceptions from the game's callback are printed, not thrown, so they do not reach
            // the download thread or WeChat's handler.
            shared.callback(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
