package com.baidu.mobad.feeds;

/** STAND-IN for the Baidu ad SDK, an ad service: plain placeholder ads, calls in the SDK's order; nothing loads before AdView.setAppSid. */
public interface NativeResponse {
}
