/*
 * An exception that carries a download status from the block's read loop to its catch block, and
 * logs the message when it is created.
 */
package com.obvadex.zkad.morethreads.services;

import android.util.Log;

/** DownEvent是DownLoadBlock的内部状态
 */
public class DownEvent extends Exception {
    public int down_status;

	public static final long serialVersionUID = 1L;

	public DownEvent(String msg, int status) {
        super(msg);
        Log.e("down","downEvent:"+msg);

        down_status = status;
    }
}
