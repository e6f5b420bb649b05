/*
 * Keeps a queue of pending downloads in the wait_queue table, one row per url together with the
 * file's total length. save appends a row, and isExistWithUrl reports whether a url is queued. pop
 * reads the first row returned, deletes it by url and returns it as a new object. The static dao
 * instance gives callers an object to run these queries on.
 */
package com.obvadex.zkad.morethreads.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载等待队列数据表
 */
public class WaitingQueueTable {
    public String url; //下载url
    public long length;//该下载文件的总长度

    public boolean delete(String url) {
        Map<String, String> where = new HashMap<>();
        where.put("url", url);
        return DatabaseUtil.getInstance().delete("wait_queue", where);
    }

    public long getLength() {
        return length;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExistWithUrl(String url) {
        String sql = "select * from wait_queue where url = ?";
        String[] params = {url};
        List<Map> maps = DatabaseUtil.getInstance().queryListMap(sql, params);
        int size = maps.isEmpty() ? 0 : maps.size();
        for (int i = 0; i < size; i++) {
            Map map = maps.get(i);
            // Checks the url again in memory even though the query already filters on it. Returns
            // true at the first match.
            if (map.containsKey("url") && map.get("url").equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * pop出链表的第一个元素，并delete
     */
    public WaitingQueueTable pop() {
        String sql = "select * from wait_queue";
        List<Map> maps = DatabaseUtil.getInstance().queryListMap(sql, null);
        // Takes the first row in whatever order the query returns it, and returns null for an
        // empty table. delete(url) removes every row with that url, so any duplicates of the
        // popped url leave the queue together.
        if (!maps.isEmpty()) {
            Map map = maps.get(0);//数据库中下载队列的第一个url
            String url = (String) map.get("url");
            long length = Long.valueOf(String.valueOf(map.get("length")));
            delete(url);
            return new WaitingQueueTable(url, length);
        }
        return null;
    }

    public boolean save() {
        Map<String, Object> where = new HashMap<>();
        where.put("url", this.url);
        where.put("length", this.length);
        return DatabaseUtil.getInstance().insert("wait_queue", where);
    }

    public static WaitingQueueTable dao = new WaitingQueueTable();

    public WaitingQueueTable(String url, long length) {
        this.url = url;
        this.length = length;
    }

    public WaitingQueueTable() {
    }
}
