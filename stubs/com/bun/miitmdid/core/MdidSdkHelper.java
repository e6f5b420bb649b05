package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/** STAND-IN for the MSA device-id SDK: the OAID is derived from the device's ANDROID_ID. */
public class MdidSdkHelper {
    public static int InitSdk(final Context context, boolean log, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return "oaid-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        });
        return 0;
    }
}
