/*
 * SQLite helper for the download task store; it creates four tables the first time the database
 * file is opened. The tables hold waiting urls, per-file progress, per-thread byte ranges, and
 * finished files with their local paths.
 */
package com.obvadex.zkad.morethreads.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public Context mContext;
    public static String DB_NAME = "DownloadTaskStore.db";

    public static final String TABLE_WAIT_QUEUE = "wait_queue";
    public static final String TABLE_FILE_INFO = "file_info";
    public static final String TABLE_THREAD_INFO = "thread_info";
    public static final String TABLE_DOWNLOADED = "downloaded";

    public static final String CREATE_WAIT_QUEUE = "create table "
            + TABLE_WAIT_QUEUE + "(id integer primary key autoincrement, url text, "
            + "length long)";

    /**
     * url is not unique, so one url can have several rows. FileInfoTable updates and deletes by
     * url, which affects all of them.
     */
    public static final String CREATE_FILE_INFO = "create table "
            + TABLE_FILE_INFO + "(id integer primary key autoincrement, url text, "
            + "length long, finish long, downloadstate integer, repeatDown integer)";

    /**
     * Each row records a start..end byte range of the file at url and how far that range has
     * progressed, under the column named key.
     */
    public static final String CREATE_THREAD_INFO = "create table "
            + TABLE_THREAD_INFO + "(id integer primary key autoincrement, key text, url text, start long, "
            + "end long, finish long)";
    public static final String CREATE_DOWNLOADED = "create table "
            + TABLE_DOWNLOADED + "(id integer primary key autoincrement, url text, "
            + "localPath text)";

    public static int DB_VERSION = 1;

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * Runs only when the database file does not exist yet. Changing these statements does not
     * alter databases already created on a device.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_WAIT_QUEUE);
        db.execSQL(CREATE_FILE_INFO);
        db.execSQL(CREATE_THREAD_INFO);
        db.execSQL(CREATE_DOWNLOADED);
    }

    /**
     * Empty, so raising the version leaves existing tables exactly as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
