/*
 * Runs ad app downloads through a single slot, the task field, guarded by the service's own lock.
 * download works on a pool thread: it fetches the content length, then either claims the slot and
 * starts a DownloadTask, or records the url in wait_queue and keeps its own runnable in waiting.
 * Call passes task events to the caller, and on cancel, error or completion calls next, which
 * frees the slot and replays the runnable of the url popped from the queue.
 */
package com.obvadex.zkad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvadex.b.utils.ThreadPoolUtils;
import com.obvadex.zkad.listener.DownLoadInterface;
import com.obvadex.zkad.morethreads.db.FileInfoTable;
import com.obvadex.zkad.morethreads.db.WaitingQueueTable;
import com.obvadex.zkad.morethreads.services.DownloadTask;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads ad apps one at a time, each in DownloadTask.MAX_DOWN_NUM resumable blocks. A download
 * asked for while another runs waits in wait_queue and starts when the running one ends.
 */
public class NewAdDownLoadService extends Service {
    /**
     * Set when the system creates the service and null before that, so the service must be started
     * before this is used.
     */
    public static NewAdDownLoadService instance;
    /** The running (or paused) download. */
    public DownloadTask task;
    private final Map<String, Runnable> waiting = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void download(final String url, final String fileName, final DownLoadInterface listener) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileInfoTable info = new FileInfoTable(url, fileName);
                DownloadTask started;
                // Fetched before taking the lock, so a slow server holds up no other request.
                long length = getLength(url);
                // A failed request, a non-200 reply or an unknown length all end here with
                // downError, leaving the slot and queue untouched.
                if (length <= 0) {
                    ZkLogUtil.d(true, "download: no length for " + url);
                    if (listener != null) {
                        listener.downError(info);
                    }
                    return;
                }
                info.setLength(length);
                // Same monitor as next, so checking and claiming the slot cannot interleave with
                // its release.
                synchronized (NewAdDownLoadService.this) {
                    if (task != null) {
                        // The queue row is written once per url, but a repeat request replaces the
                        // stored runnable and with it the listener.
                        if (!WaitingQueueTable.dao.isExistWithUrl(url)) {
                            new WaitingQueueTable(url, length).save();
                        }
                        waiting.put(url, this);
                        return;
                    }
                    if (!info.isSavedUrl(url)) {
                        info.save();
                    }
                    // Kept in a local so start below acts on this run's task even if the field is
                    // cleared or retaken once the lock is released.
                    started = task = new DownloadTask(NewAdDownLoadService.this).setCallBack(new Call(listener));
                    task.initTaskInfo(info);
                }
                // Listener calls and start run outside the lock so they block neither other
                // requests nor next.
                if (listener != null) {
                    listener.downStart(info);
                }
                started.start();
            }
        });
    }

    /** The running download has ended: the first waiting one starts. */
    private synchronized void next() {
        task = null;
        WaitingQueueTable queued = WaitingQueueTable.dao.pop();
        Runnable start = queued == null ? null : waiting.remove(queued.getUrl());
        if (start != null) {
            ThreadPoolUtils.getInstance().execute(start);
        }
    }

    private static long getLength(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            try {
                // Only a 200 reply counts; any other code, or a reply without Content-Length,
                // gives -1. Only connecting has a timeout.
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLengthLong() : -1;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Hands the task's calls on to the caller's listener, which may be null. */
    private class Call implements DownloadTask.IDownCall {
        private final DownLoadInterface listener;

        Call(DownLoadInterface listener) {
            this.listener = listener;
        }

        @Override
        public void downProcess(FileInfoTable model) {
            if (listener != null) listener.downProcess(model);
        }

        @Override
        public void downCancel(FileInfoTable model) {
            if (listener != null) listener.downCancel(model);
            // Cancel, error and completion free the slot; pause does not, so a paused task keeps
            // it and queued downloads go on waiting.
            next();
        }

        @Override
        public void downPause(FileInfoTable model) {
            if (listener != null) listener.downPause(model);
        }

        @Override
        public void downError(FileInfoTable model) {
            if (listener != null) listener.downError(model);
            next();
        }

        @Override
        public void downComplete(FileInfoTable model) {
            if (listener != null) listener.downComplete(model);
            next();
        }
    }
}
