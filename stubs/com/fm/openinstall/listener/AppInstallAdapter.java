package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** STAND-IN for the OpenInstall SDK: hears the install parameters. */
public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
