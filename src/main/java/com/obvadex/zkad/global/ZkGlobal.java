package com.obvadex.zkad.global;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK-wide settings: the cache path, cached device values, the log switch, the splash skip
 * position and the download hint texts. zkGlobalHandler posts to the main thread.
 */
public class ZkGlobal {
    public String path;
    public String appsBase64;
    public String oaId;
    public String openZkLog = "0";
    public int zkSplashSkipRight = 10;
    public int zkSplashSkipTop = 10;
    public String netTypeWifi = "当前为WiFi网络，确定下载该应用吗？";
    public String netType4G = "当前为4G网络，下载将消耗流量，确定下载吗？";
    public String netType3G = "当前为3G网络，下载将消耗较多流量，确定下载吗？";
    public String netTypeYD = "当前为移动网络，下载将消耗流量，确定下载吗？";
    public Handler zkGlobalHandler = new Handler(Looper.getMainLooper());

    private static final ZkGlobal instance = new ZkGlobal();

    public static ZkGlobal getInstance() {
        return instance;
    }

    public void init() {
        zkGlobalHandler = new Handler(Looper.getMainLooper());
    }
}
