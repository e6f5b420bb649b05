package com.obvadex.zkad.utils;

import android.content.Context;

/** Holds the application context the SDK works with, set by ZkAdManager.zkAdInit. */
public class AppUtil {
    private static final AppUtil instance = new AppUtil();
    private Context context;

    public static AppUtil getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
