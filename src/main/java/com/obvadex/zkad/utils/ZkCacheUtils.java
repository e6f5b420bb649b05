/*
 * Keeps string and int settings in one private preferences file behind a single lazily created
 * instance. Each setter writes through the one shared editor and commits before returning, and
 * each getter falls back to a fixed default that differs from method to method.
 */
package com.obvadex.zkad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the "obvadex_cache" preferences file. init must run first: setters then throw on
 * the null editor, while getters catch it and return their defaults.
 */
public class ZkCacheUtils {

    public static ZkCacheUtils instance;
    public SharedPreferences sp;
    public SharedPreferences.Editor editor;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so one init
     * call configures every later caller.
     */
    public static ZkCacheUtils getInstance() {
        if (instance == null) {
            instance = new ZkCacheUtils();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context keeps the preferences from holding on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences("obvadex_cache", Context.MODE_PRIVATE);
        // This single editor is reused by every setter and remover, and each of them commits at
        // once.
        editor = sp.edit();
    }

    /**
     * setsdkValue, setUUid and setValue store values the same way; they differ only in the
     * defaults of their matching getters.
     */
    public void setsdkValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setUUid(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * A missing key, or a read before init, gives "0" here, while getUUid and getValue give an
     * empty string.
     */
    public String getsdkValue(String key) {
        try {
            return sp.getString(key, "0");
        } catch (Exception e) {
            return "0";
        }
    }


    public String getUUid(String key) {
        try {
            return sp.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }


    public String getValue(String key) {
        try {
            return sp.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }


    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void setsdkVer(String sdkVer) {
        editor.putString("sdkVer_ztop", sdkVer);
        editor.commit();
    }

    /**
     * A missing key gives an empty string, but a failed read, such as one before init, gives null,
     * so callers must handle both.
     */
    public String getsdkVer() {
        try {
            return sp.getString("sdkVer_ztop", "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns defultv when the key is absent and also when the read throws, as getInt does when
     * the stored value is not an int.
     */
    public int getIntValue(String key,int defultv) {
        try {
            return sp.getInt(key, defultv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defultv;
    }
}
