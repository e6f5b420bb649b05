package com.bun.miitmdid.core;

import android.content.Context;

/** STAND-IN for the MSA device-id SDK: its native library loader, nothing to load here. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
