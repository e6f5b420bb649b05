/*
 * Stores one download range per row in the thread_info table, with the row identified by url and
 * key, through DatabaseUtil. Each row records the range's start and end offsets and how many bytes
 * of it are finished. save inserts all five columns, update rewrites only finish for the matching
 * url and key, and delete removes rows by url alone. findThreadInfo reads a saved row back so that
 * an interrupted range can resume where it stopped.
 */
package com.obvadex.zkad.morethreads.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个下载线程存放的数据表
 */
public class ThreadInfoTable {

    public String url;
    public long start;
    public long end;
    public long finish;
    public String key;


    /**
     * The delete matches on url only, so it removes the rows for every key of that url, not just
     * this object's row.
     */
    public boolean delete() {
        Map<String, String> where = new HashMap<>();
        where.put("url", this.url);
        return DatabaseUtil.getInstance().delete("thread_info", where);
    }

    /**
     * @param url 数据库中的键
     */
    public ThreadInfoTable findThreadInfo(String key, String url) {
        // Loads every row and filters in memory. The first row whose url and key both equal the
        // arguments is returned, and null is returned when no row matches.
        String sql = "select * from thread_info";
        List<Map> maps = DatabaseUtil.getInstance().queryListMap(sql, null);
        int size = maps.isEmpty() ? 0 : maps.size();
        for (int i = 0; i < size; i++) {
            Map map = maps.get(i);
            if (map.containsKey("url") && map.get("url").equals(url)&&map.containsKey("key")&&map.get("key").equals(key)) {
                // Each column is parsed through its string form, so any stored numeric type yields
                // a long. A value that is not numeric throws NumberFormatException.
                long start = Long.valueOf(String.valueOf(map.get("start")));
                long end = Long.valueOf(String.valueOf(map.get("end")));
                long finish = Long.valueOf(String.valueOf(map.get("finish")));
                return new ThreadInfoTable(url, start, end, finish,key);
            }
        }
        return null;
    }

    public ThreadInfoTable(String url, long start, long end, long finish,String key) {
        this.url = url;
        this.start = start;
        this.end = end;
        this.finish = finish;
        this.key=key;
    }

    public long getEnd() {
        return end;
    }

    public long getFinish() {
        return finish;
    }

    public long getStart() {
        return start;
    }

    public String getUrl() {
        return url;
    }

    public boolean save() {
        Map<String, Object> where = new HashMap<>();
        where.put("url", this.url);
        where.put("start", this.start);
        where.put("end", this.end);
        where.put("finish", this.finish);
        where.put("key",this.key);
        return DatabaseUtil.getInstance().insert("thread_info", where);
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean update() {
        // Only finish is written. The start and end values stay as they were first saved.
        Map<String, Object> update = new HashMap<>();
        update.put("finish", this.finish);
        Map<String, String> where = new HashMap<>();
        where.put("url", this.url);
        where.put("key",this.key);
        return DatabaseUtil.getInstance().update("thread_info", update, where);
    }

    /**
     * An empty instance that lets callers run findThreadInfo before they hold a row.
     */
    public static ThreadInfoTable dao = new ThreadInfoTable();

    public ThreadInfoTable() {
    }
}
