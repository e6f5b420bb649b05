package com.fm.openinstall.model;

/** STAND-IN for the OpenInstall SDK: the parameters carried by the install link. */
public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
