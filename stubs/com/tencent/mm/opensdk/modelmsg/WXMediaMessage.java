package com.tencent.mm.opensdk.modelmsg;

/** STAND-IN for the WeChat open SDK: a shared message. */
public class WXMediaMessage {
    public WXImageObject mediaObject;

    public WXMediaMessage(WXImageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
