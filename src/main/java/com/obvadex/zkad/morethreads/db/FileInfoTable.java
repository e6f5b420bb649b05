/*
 * Row model for the file_info table, tracking a download's url, total length, bytes finished,
 * state and repeat flag. It also holds a local file name and a package name that exist only in
 * memory. Constructors derive the file name. Instance methods insert, update or delete rows
 * matched by url through DatabaseUtil. The static dao serves queries that return other rows.
 */
package com.obvadex.zkad.morethreads.db;

import android.text.TextUtils;

import com.obvadex.zkad.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileInfoTable {
    /**
     * -1 means not looked up yet; getId fills this from the database and caches it.
     */
    public int id = -1;
    public int downloadstate = 0; //下载状态
    public long length;
    public String fileName;//文件名称
    public String url;
    public long finish;
    public static FileInfoTable dao = new FileInfoTable();

    public int repeatDown; //重复下载标识


    public FileInfoTable(){
    }

    /**
     * 构造方法
     *
     * @param length 文件长度
     */
    public FileInfoTable(String url, long length, long finish) {
        // With an empty url the constructor returns early, so url, length, finish and fileName
        // keep their defaults and createFileName is skipped.
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            this.url = url;
        }
        this.length = length;
        this.finish = finish;
        createFileName();
    }

    /**
     * 文件名为空时默认文件名就是MD5(url).apk
     */
    public FileInfoTable(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
        createFileName();
    }

    /**
     * 带有包名的构造函数
     */
    public FileInfoTable(String url, String fileName, String packageName) {
        this.url = url;
        this.fileName = fileName;
        this.packageName = packageName;
        createFileName();
    }

    /**
     * Only a null name gets the MD5-based default; an empty string is kept as it is.
     */
    private void createFileName(){
        if (fileName == null){
            fileName = MD5Util.MD5(url) + ".apk";
        }
        // Names longer than 25 characters keep only their last 25, so the extension survives. For
        // example, a 30-character name loses its first 5 characters.
        fileName = fileName.length() > 25 ? fileName.substring(fileName.length() - 25 ): fileName;
    }

    public boolean isSavedUrl(String url){
        String sql = "select * from file_info where url = ?";
        String[] selectionArgs = {url};
        List<Map> list = DatabaseUtil.getInstance().queryListMap(sql, selectionArgs);
        for (int i = 0; i < (list.isEmpty() ? 0 : list.size()); i++){
            Map map = list.get(i);
            if (map.containsKey("url") && map.get("url").equals(url)){
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are rebuilt with the three-argument constructor, so id, downloadstate and repeatDown
     * are not read back. length and finish pass through String.valueOf, which accepts any numeric
     * type, but a null value becomes "null" and Long.valueOf throws NumberFormatException.
     */
    public List<FileInfoTable> getAll(){
        String sql = "select * from file_info";
        List<Map> list = DatabaseUtil.getInstance().queryListMap(sql, null);
        List<FileInfoTable> result = new ArrayList<>();
        for (int i = 0; i < (list.isEmpty() ? 0 : list.size()); i++){
            Map map = list.get(i);
            FileInfoTable fileInfoTable = new FileInfoTable((String)map.get("url"),
                    Long.valueOf(String.valueOf(map.get("length"))),
                    Long.valueOf(String.valueOf(map.get("finish"))));
            result.add(fileInfoTable);
        }
        return result;
    }

    /**
     * Inserts a new row on every call without checking for an existing one; isSavedUrl reports
     * whether the url is already stored.
     */
    public boolean save(){
        Map<String,Object> values = new HashMap<>();
        values.put("url", url);
        values.put("length", length);
        values.put("finish", finish);
        values.put("downloadstate", downloadstate);
        values.put("repeatDown", repeatDown);
        return DatabaseUtil.getInstance().insert("file_info", values);
    }

    /**
     * Writes only finish, to every row with this url; length, state and repeat flag stay as saved.
     */
    public boolean update(){
        Map<String,Object> values = new HashMap<>();
        values.put("finish", finish);

        Map<String,String> whereArgs = new HashMap<>();
        whereArgs.put("url", url);
        return DatabaseUtil.getInstance().update("file_info", values, whereArgs);
    }

    public boolean delete(){
        Map<String,String> whereArgs = new HashMap<>();
        whereArgs.put("url", url);
        return DatabaseUtil.getInstance().delete("file_info", whereArgs);
    }

    /**
     * The id column is cast to Integer, so the map must hold it in that type. If no row matches,
     * id stays -1 and the next call queries again.
     */
    public int getId() {
        if (id == -1){
            String sql = "select * from file_info where url = ?";
            String[] selectionArgs = {url};
            Map map = DatabaseUtil.getInstance().queryItemMap(
                    sql, selectionArgs);
            if (map != null && map.containsKey("id")){
                id = (Integer)map.get("id");
            }
        }
        return id;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFinish() {
        return finish;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public void setDownloadstate(int downloadstate) {
        this.downloadstate = downloadstate;
    }

    public int getRepeatDown() {
        return repeatDown;
    }

    public void setRepeatDown(int repeatDown) {
        this.repeatDown = repeatDown;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    /**
     * Not a database column, so it is lost on save and absent from rows returned by getAll.
     */
    public String packageName;

    public String getFileName() {
        return fileName;
    }
}
