package com.obvadex.zkad.morethreads.services;

/** 实现块与块之间的通信共享（计算该下载任务是否已经完成）
 */
public class DataBlock {
    public volatile int count=0;
    public boolean failed;


    /**
     * Counts blocks that reached end of stream, and returns the new count.
     */
    public synchronized int addCount() {
        count++;
        return count;
    }

    /** Marks the file failed; true only for the first block that fails. */
    public synchronized boolean fail() {
        boolean first = !failed;
        failed = true;
        return first;
    }

    public synchronized boolean isOver() {
        if (count==DownloadTask.MAX_DOWN_NUM && !failed)
            return true;
        else
            return false;
    }

}
