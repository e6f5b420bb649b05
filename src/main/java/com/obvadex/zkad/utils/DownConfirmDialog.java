/*
 * An AlertDialog that shows the given hint, with a positive and a negative button that each only
 * forward to the callback.
 */
package com.obvadex.zkad.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks before an app download, with a hint that names the network. */
public class DownConfirmDialog extends AlertDialog {

    public interface ConfirmDialogCallBack {
        void sure();

        void no();
    }

    /**
     * callBack must not be null; the buttons close the dialog as AlertDialog buttons do, while a
     * back press or outside tap calls neither method.
     */
    public DownConfirmDialog(Context context, String hint, final ConfirmDialogCallBack callBack) {
        super(context);
        setMessage(hint);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.sure();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.no();
            }
        });
    }
}
