package com.tencent.mm.opensdk.modelbase;

/** STAND-IN for the WeChat open SDK: a request to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
