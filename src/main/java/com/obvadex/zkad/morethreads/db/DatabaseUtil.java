/*
 * Wraps one writable SQLite database, opened through DatabaseHelper with AppUtil's context, behind
 * a synchronized singleton. Insert, update and delete take column-to-value maps; update and delete
 * build an equality where clause joined with and. Queries run raw SQL and turn each row into a
 * map, choosing each value's Java type from the column's stored type.
 */
package com.obvadex.zkad.morethreads.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvadex.zkad.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download tables' reads and writes. Values and where-values always go as parameters; rows
 * come back as column-to-value maps (whole numbers as Integer when they fit, else Long).
 */
public class DatabaseUtil {
    private static DatabaseUtil instance;
    private final SQLiteDatabase db;

    /**
     * Opens the database at first use, so AppUtil must already hold a context or the helper is
     * given null.
     */
    private DatabaseUtil() {
        db = new DatabaseHelper(AppUtil.getInstance().getContext(), DatabaseHelper.DB_NAME, null,
                DatabaseHelper.DB_VERSION).getWritableDatabase();
    }

    public static synchronized DatabaseUtil getInstance() {
        if (instance == null) {
            instance = new DatabaseUtil();
        }
        return instance;
    }

    public synchronized boolean insert(String table, Map<String, Object> values) {
        return db.insert(table, null, toValues(values)) != -1;
    }

    /**
     * True only if at least one row changed; an empty where map gives an empty clause, which
     * SQLite applies to every row.
     */
    public synchronized boolean update(String table, Map<String, Object> values, Map<String, String> where) {
        List<String> args = new ArrayList<>();
        return db.update(table, toValues(values), whereClause(where, args), args.toArray(new String[0])) > 0;
    }

    /**
     * Same where handling as update: an empty map deletes every row.
     */
    public synchronized boolean delete(String table, Map<String, String> where) {
        List<String> args = new ArrayList<>();
        return db.delete(table, whereClause(where, args), args.toArray(new String[0])) > 0;
    }

    /**
     * Shares this object's lock with the writes; the finally closes the cursor even when reading a
     * row throws, and no rows give an empty list.
     */
    public synchronized List<Map> queryListMap(String sql, String[] selectionArgs) {
        List<Map> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), value(cursor, i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Takes no lock itself and relies on queryListMap's; reads every row but keeps only the first,
     * or null.
     */
    public Map queryItemMap(String sql, String[] selectionArgs) {
        List<Map> rows = queryListMap(sql, selectionArgs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Object value(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                long l = cursor.getLong(i);
                // Narrows to Integer when the cast round-trips: 42 stays Integer, while 3000000000
                // comes back as Long.
                return l == (int) l ? (Object) (int) l : (Object) l;
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(i);
        }
    }

    private static ContentValues toValues(Map<String, Object> values) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Non-null values are stored as their String.valueOf text, so numbers reach SQLite as
            // text and depend on the column's type affinity.
            cv.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return cv;
    }

    private static String whereClause(Map<String, String> where, List<String> args) {
        StringBuilder clause = new StringBuilder();
        for (Map.Entry<String, String> e : where.entrySet()) {
            // Keys enter the SQL unquoted and must be column names; {a=1, b=2} gives "a = ? and b
            // = ?" with args 1, 2, in map iteration order.
            clause.append(clause.length() == 0 ? "" : " and ").append(e.getKey()).append(" = ?");
            args.add(e.getValue());
        }
        return clause.toString();
    }
}
