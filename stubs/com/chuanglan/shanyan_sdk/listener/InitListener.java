package com.chuanglan.shanyan_sdk.listener;

/** STAND-IN for the Shanyan one-key login SDK: a result code and its JSON text. */
public interface InitListener {
    void getInitStatus(int code, String result);
}
