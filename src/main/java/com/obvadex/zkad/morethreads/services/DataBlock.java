package com.obvadex.zkad.morethreads.services;

/** 实现块与块之间的通信共享（计算该下载任务是否已经完成）
 */
public class DataBlock {
    public volatile int count=0;


    /**
     * Counts blocks that reached end of stream or failed, and returns the new count.
     */
    public synchronized int addCount() {
        count++;
        return count;
    }

    public synchronized boolean isOver() {
        if (count==DownloadTask.MAX_DOWN_NUM)
            return true;
        else
            return false;
    }

}
