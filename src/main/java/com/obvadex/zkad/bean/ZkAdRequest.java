package com.obvadex.zkad.bean;

import android.view.ViewGroup;

/** An ad request: the container the ad is shown in and the express view size in dp. */
public class ZkAdRequest {
    private ViewGroup view;
    private float expressViewWidth;
    private float expressViewHeight;

    public ZkAdRequest(ViewGroup view, float expressViewWidth, float expressViewHeight) {
        this.view = view;
        this.expressViewWidth = expressViewWidth;
        this.expressViewHeight = expressViewHeight;
    }

    public ViewGroup getView() {
        return view;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }
}
