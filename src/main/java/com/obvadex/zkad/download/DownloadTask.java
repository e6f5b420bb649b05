/*
 * Downloads one file over HTTP into the directory held by ZkGlobal, resuming from whatever bytes
 * an earlier run left on disk. doInBackground runs on a worker thread: it compares the local
 * length with the server's length from getLength, requests the remaining range, and writes chunks
 * at the matching offset while publishing percentages. onProgressUpdate throttles those
 * percentages, and onPostExecute turns the returned status code into one DownloadListener
 * callback, both on the main thread. pause and cancel only set volatile flags, which the read loop
 * checks after each chunk, so they take effect at the next read.
 */
package com.obvadex.zkad.download;

import android.content.Context;
import android.os.AsyncTask;

import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.support.text.StringBuilderHelper;
import com.obvadex.zkad.utils.MD5Util;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步的下载文件任务
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Status codes returned by doInBackground and dispatched by onPostExecute.
     */
    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_FAILED = 1;
    public static final int DOWNLOAD_PAUSE = 2;
    public static final int DOWNLOAD_CANCEL = 3;
    public static final int SDCARD_MISS = 4;
    /**
     * Minimum progress step in percentage points; because onProgressUpdate compares with a strict
     * greater-than, intermediate updates are forwarded only when progress rises by 2 or more.
     */
    public static final int updateInterval = 1;
    public volatile boolean isPaused = false;
    public volatile boolean isCancel = false;
    public Context context;
    public String mUrl;
    public DownloadListener mListener;
    public String fileName;
    public int downLoadId;
    /**
     * Last intermediate percentage forwarded to the listener; it is written and read only in the
     * main-thread callbacks.
     */
    public int currentProgress = 0;

    public DownloadTask(String url, String fileName, DownloadListener listener) {
        this.mUrl = url;
        this.fileName = fileName;
        // The stored name is the URL hash plus ".apk", so the same URL maps to the same file and a
        // later task can resume it.
        this.fileName = MD5Util.MD5(url) + ".apk";
        this.mListener = listener;
    }

    public DownloadTask(Context context, String url, String fileName, DownloadListener listener) {
        this.context = context;
        this.mUrl = url;
        this.fileName = fileName;
        this.fileName = MD5Util.MD5(url) + ".apk";
        this.mListener = listener;
        ZkLogUtil.d(true, StringBuilderHelper.create("DownloadTask: fileName:")
                .append(this.fileName)
                .toString());
    }

    /**
     * Returns the server's Content-Length from a separate GET. It returns 0 when the response is
     * not 200 or the length is missing or non-positive, and -1 when the request throws; only a
     * positive result is treated as a known size.
     */
    private long getLength(String url){
        HttpURLConnection connection=null;
        long contentLength=-1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                contentLength = connection.getContentLength();
            }

            // Returning here still runs the finally block, so the connection is disconnected on
            // every path.
            if (contentLength <= 0) {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            contentLength=-1;
        }finally {
            if(connection!=null){
                try{
                    connection.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        return contentLength;
    }


    public void cancel() {
        isCancel = true;
    }

    public void pause() {
        isPaused = true;
    }

    public void reStart() {
        isPaused = false;
    }

    public String getFileName() {
        // Drops the text from the last dot onward, e.g. "abc.apk" gives "abc".
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    @Override
    public void onPostExecute(Integer status) {
        // Every branch reports the same full path, the global directory joined with fileName;
        // status values outside the five constants are ignored.
        switch (status) {
            case DOWNLOAD_SUCCESS:
                ZkLogUtil.d(true, "onPostExecute DOWNLOAD_SUCCESS");
                mListener.onSuccess(ZkGlobal.getInstance().path + "/" + fileName);
                break;
            case DOWNLOAD_FAILED:
                ZkLogUtil.d(true, "onPostExecute DOWNLOAD_FAILED");
                mListener.onFailed(currentProgress, ZkGlobal.getInstance().path + "/" + fileName);
                break;
            case DOWNLOAD_PAUSE:
                ZkLogUtil.d(true, "onPostExecute DOWNLOAD_PAUSE");
                mListener.onPaused(currentProgress, ZkGlobal.getInstance().path + "/" + fileName);
                break;
            case DOWNLOAD_CANCEL:
                ZkLogUtil.d(true, "onPostExecute DOWNLOAD_CANCEL");
                mListener.onCancel(ZkGlobal.getInstance().path + "/" + fileName);
                break;
            case SDCARD_MISS:
                ZkLogUtil.d(true, "onPostExecute SDCARD_MISS");
                mListener.onSDcardMiss(ZkGlobal.getInstance().path + "/" + fileName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (mListener == null) {
            return;
        }
        // 0 and 100 bypass the throttle and do not move currentProgress.
        if (values[0] == 0 || values[0] == 100) {
            mListener.onUpdate(values[0], ZkGlobal.getInstance().path + "/" + fileName);
        } else  {

            // Example: with currentProgress at 10, a value of 11 is dropped and 12 is forwarded
            // and stored; a dropped value while isPaused is set is reported as a pause instead.
            if (values[0] - currentProgress > updateInterval) {
                currentProgress = values[0];
                mListener.onUpdate(values[0], ZkGlobal.getInstance().path + "/" + fileName);
            } else if (isPaused) {
                ZkLogUtil.d(true, "download task onPaused");
                mListener.onPaused(values[0], ZkGlobal.getInstance().path + "/" + fileName);
            }
        }

    }

    @Override
    public Integer doInBackground(String... params) {
        InputStream inputStream = null;
        File file = null;
        RandomAccessFile savedFile = null;
        HttpURLConnection connection = null;
        try {

            long downloadLength = 0;//已下载长度
            File fileDir = new File(ZkGlobal.getInstance().path);

            //目录不存在就创建目录
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // An existing file is treated as a partial download, and its length becomes the resume
            // offset.
            file = new File(ZkGlobal.getInstance().path, fileName);
            /**
             * 如果此任务被暂停，再次启动该任务时就会从已经下载的长度开始下载
             */
            if (!file.exists()) {
                file.createNewFile();
                ZkLogUtil.d(true, "download file no exist!:");
            } else {
                downloadLength = file.length();//获取文件的字节数
                ZkLogUtil.d(true, "startLength:" + downloadLength);
            }

            long contentLength=getLength(mUrl);

            ZkLogUtil.d(true, "contentLength:" + contentLength);
            // A file whose size already equals the known server size counts as finished without
            // another request.
            if (contentLength > 0 && contentLength == downloadLength) {
                return DOWNLOAD_SUCCESS;
            }
            URL url=new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            // With an unknown size the header becomes an open range such as "bytes=500-", asking
            // for everything from the offset onward.
            connection.setRequestProperty("Range", "bytes=" + downloadLength + "-" + (contentLength > 0 ? contentLength : ""));
            connection.connect();
            ZkLogUtil.d("downloadtask length:" + connection.getContentLength());

            // Mode "rwd" makes each write of file content reach storage synchronously, so the
            // length on disk matches what a later resume will measure.
            savedFile = new RandomAccessFile(file, "rwd");
            int responeCode = connection.getResponseCode();//获得服务器响应码
            // A 200 means the server ignored the range and is sending the whole file, so the file
            // is truncated and writing restarts at offset 0; a 206 keeps the existing bytes.
            if (responeCode == HttpURLConnection.HTTP_OK) {
                downloadLength = 0;//整个文件重新发来：从头写
                savedFile.setLength(0);
            }
            savedFile.seek(downloadLength);//跳过已经下载的字节,只下载未下载部分
            ZkLogUtil.d(true, "download task responeCode:" + responeCode);
            if (responeCode == HttpURLConnection.HTTP_PARTIAL
                    || responeCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                byte[] b = new byte[1024 * 4];
                int total = 0; // 记录本次下载文件的大小
                int len;
                // The flags are checked after each read, so on pause or cancel the chunk just read
                // is discarded and the file holds only fully written chunks.
                while ((len = inputStream.read(b)) != -1) {
                    if (isCancel) {
                        ZkLogUtil.d(true, "DOWNLOAD_CANCEL");
                        return DOWNLOAD_CANCEL;
                    } else if (isPaused) {
                        ZkLogUtil.d(true, "DOWNLOAD_PAUSE");
                        return DOWNLOAD_PAUSE;
                    } else {
                        total += len;
                        savedFile.write(b, 0, len);
                        // Progress counts previously saved bytes too. With 500000 bytes on disk,
                        // 500000 read now and a size of 2000000, it is (500000+500000)*100/2000000
                        // = 50; with an unknown size it stays 0.
                        int progress = contentLength > 0 ? (int) ((total + downloadLength) * 100 / contentLength) : 0;
                        publishProgress(progress); // 通知目前已经下载完成的进度
                    }
                }
                return DOWNLOAD_SUCCESS;
            } else {
                ZkLogUtil.d(true, "download task fail:" + responeCode);
                return DOWNLOAD_FAILED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZkLogUtil.e("DownLoad Exception:" + e.getMessage());
            return DOWNLOAD_FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
                // A paused task keeps its partial file for the next resume, while a cancelled one
                // deletes it after the file handle is closed.
                if (isCancel && file != null) {
                    file.delete();//删除下载文件
                }
                ZkLogUtil.d(true, "download task finally step");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public enum STATE {
        IDLE,//闲置
        RUNNING//运行
    }

    /**
     * These callbacks are invoked from onProgressUpdate and onPostExecute on the main thread, and
     * each receives the full path of the target file.
     */
    public interface DownloadListener {
        void onUpdate(int progress, String apkPath);

        void onSuccess(String apkPath);

        void onFailed(int progress, String apkPath);

        void onPaused(int progress, String apkPath);

        void onCancel(String apkPath);

        void onSDcardMiss(String apkPath);
    }
}
