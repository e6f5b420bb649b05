package com.chuanglan.shanyan_sdk.listener;

/** STAND-IN for the Shanyan one-key login SDK: a result code and its JSON text. */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
