package com.tencent.mm.opensdk.modelbase;

/** STAND-IN for the WeChat open SDK: WeChat's answer; errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
