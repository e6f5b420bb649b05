/*
 * Static helpers that store, read, test and remove single values by key in the "share_data"
 * preferences file, each looking the file up again from the given context. Both put and get choose
 * the typed SharedPreferences call from the runtime class of the value or default passed in. put
 * commits synchronously, while remove goes through SharedPreferencesCompat, which uses apply when
 * it can and falls back to commit.
 */
package com.obvadex.zkad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 封装了SharedPreferences
 */
public class ZkSharedUtil {

    /**
     * Every method here reads and writes this one private file, which is separate from
     * ZkCacheUtils' "obvadex_cache".
     */
    public static final String FILE_NAME = "share_data";

    /**
     *保存数据
     * @param context 上下文对象
     * @param key 键
     * @param object 值
     */
    public static <T> void put(Context context, String key, T object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Only String, Integer, Long, Boolean and Float are stored; any other type, including
        // null, skips every branch and the commit writes no change.
        if (object instanceof String) {
            editor.putString(key, object.toString());
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // dropped here.
        editor.commit();
    }

    /**
     * 获取数据
     * @param context
     * @param key
     * @param object
     * @return
     */
    public static <T> T get(Context context, String key, T object){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's runtime type picks the getter, so a key must be read with a default of the
        // type it was stored as; for example, a key put as 5 (Integer) and read with default 5L
        // makes getLong throw ClassCastException.
        if (object instanceof String) {
            return (T) sp.getString(key, object.toString());
        } else if (object instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) object));
        } else if (object instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) object));
        } else if (object instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) object));
        } else if (object instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) object));
        }
        // A default of any other type, or a null default, returns null without reading the file.
        return null;
    }


    /**
     * 移除指令key值的数据
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Unlike put, this goes through apply when it is found, so the disk write may finish after
        // the method returns.
        SharedPreferencesCompat.apply(editor);
    }
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // True when the key holds a value of any type.
        return sp.contains(key);
    }

    /**获取保存在SharedPreferences里面的键值对数据
     * @param context 上下文对象
     * @return map 数据集合
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Values keep their stored types, so callers must check each entry's class before casting.
        return sp.getAll();
    }
    /**
     * 通过反射调用apply，无法调用时退回commit
     */
    public static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used; it holds null if Editor has no
         * public apply method.
         */
        public static final Method sApplyMethod = findApplyMethod();
        public static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
        /**
         * Calls apply through reflection when it was found; if it is missing, or the invocation
         * throws one of the three caught exceptions, control falls through to a synchronous
         * commit.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                ;
            } catch (IllegalAccessException e) {
                ;
            } catch (InvocationTargetException e) {
                ;
            }
            editor.commit();
        }
    }


}
