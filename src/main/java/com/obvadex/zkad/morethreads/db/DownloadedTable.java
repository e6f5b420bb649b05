/*
 * Record of a finished download that maps a url to its local file path. It has helpers that
 * insert, look up and delete rows of the downloaded table through DatabaseUtil. The static dao
 * gives a ready instance for lookups that need no record of their own.
 */
package com.obvadex.zkad.morethreads.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedTable {
    public String url;
    public String localPath;

    public static DownloadedTable dao = new DownloadedTable();

    public DownloadedTable(){
    }

    public DownloadedTable(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public boolean save(){
        Map<String, Object> values = new HashMap<>();
        values.put("url", url);
        values.put("localPath", localPath);
        return DatabaseUtil.getInstance().insert("downloaded", values);
    }

    /**
     * The SQL already filters on url, so any returned row whose url column equals the argument
     * counts as stored.
     */
    public boolean isStoreByUrl(String url){
        String sql = "select * from downloaded where url = ?";
        String[] selectionArgs = {url};
        List<Map> list = DatabaseUtil.getInstance().queryListMap(sql, selectionArgs);
        // For an empty list this gives zero iterations, the same as size() would.
        for (int i = 0; i < (list.isEmpty() ? 0 : list.size()); i++){
            Map map = list.get(i);
            if (map.containsKey("url") && map.get("url").equals(url)){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every row with this url, since the column is not unique.
     */
    public boolean deleteByUrl(String url){
        Map<String,String> whereArgs = new HashMap<>();
        whereArgs.put("url", url);
        return DatabaseUtil.getInstance().delete("downloaded", whereArgs);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
