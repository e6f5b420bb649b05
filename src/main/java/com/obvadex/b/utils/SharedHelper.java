/*
 * Stores and reads typed values in one private SharedPreferences file named share_data, and the
 * key constants below name its entries. put writes synchronously through commit, while remove and
 * clear go through SharedPreferencesCompat, which uses the editor's apply method when reflection
 * finds it and falls back to commit otherwise. get picks the typed getter from the runtime class
 * of the default it is given.
 */
package com.obvadex.b.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * sp
 */
@Keep
public class SharedHelper {

    /**
     * Each entry is stored under the string value, not the constant's name, and lookups are
     * case-sensitive, so changing a value such as RewardVideoExtraData's leaves data written under
     * the old key unreadable.
     */
    public static final String DEVICEID = "phoneDeviceId";
    public static final String UA = "phoneUa";
    public static final String OAID = "phoneOAID";
    public static final String IMEI = "phoneIMEI";
    public static final String ICCID = "phoneICCID";
    public static final String IMSI = "phoneIMSI";
    public static final String RewardVideoPositionId = "rewardVideoPositionId";
    public static final String RewardVideoUserId = "rewardVideoUserId";
    public static final String RewardVideoRewardName = "rewardVideoRewardName";
    public static final String RewardVideoRewardCount = "rewardVideoRewardCount";
    public static final String RewardVideoOrientation = "rewardVideoOrientation";
    public static final String RewardVideoNewAdInfo = "rewardVideoNewAdInfo";
    public static final String RewardVideoExtraData = "RewardVideoExtraData";
    public static final String ObvadexInterstitialAppId = "obvadexInterstitialAppId";
    public static final String ObvadexInterstitialPositionId = "obvadexInterstitialPositionId";
    public static final String ObvadexInterstitialNewAdInfo = "obvadexInterstitialNewAdInfo";
    public static final String ObvadexInterstitialExtraData = "obvadexInterstitialExtraData";
    public static final String ObvaDexInterstitialWidth = "ObvaDexInterstitialWidth";
    public static final String ObvaDexInterstitialHeight = "ObvaDexInterstitialHeight";
    public static final String ObvaDexBannerAppId = "obvaDexBannerAppId";
    public static final String ObvaDexBannerPositionId = "obvaDexBannerPositionId";
    public static final String ObvaDexBannerNewAdInfo = "obvaDexBannerNewAdInfo";
    public static final String ObvaDexBannerExtraData = "obvaDexBannerExtraData";
    public static final String ObvaDexBannerWidth = "ObvaDexBannerWidth";
    public static final String ObvaDexBannerHeight = "ObvaDexBannerHeight";
    public static final String ObvaDexNativesAppId = "obvaDexNativesListenerAppId";
    public static final String ObvaDexNativesPositionId = "obvaDexNativesListenerPositionId";
    public static final String ObvaDexNativesCount = "obvaDexNativesListenerCount";
    public static final String ObvaDexNativesJson = "obvaDexNativesListenerJson";
    public static final String ObvaDexNativesNewAdInfo = "obvaDexNativesListenerNewAdInfo";
    public static final String ObvaDexNativesExtraData = "obvaDexNativesListenerExtraData";
    public static final String SplashADAppId = "splashListenerObvaDexADAppId";
    public static final String SplashADPositionId = "splashListenerObvaDexADPositionId";
    public static final String SplashNewAdInfo = "splashListenerNewAdInfo";
    public static final String SplashExtraData = "splashListenerObvaDexExtraData";
    public static final String ObvaDexTemplateAppId = "obvaDexTemplateAppId";
    public static final String ObvaDexTemplatePositionId = "obvaDexTemplatePositionId";
    public static final String ObvaDexTemplateAccount = "obvaDexTemplateAccount";
    public static final String ObvaDexTemplateNewAdInfo = "obvaDexTemplateNewAdInfo";
    public static final String ObvaDexTemplateExtraData = "obvaDexTemplateExtraData";
    public static final String ObvaDexTemplateWidth = "ObvaDexTemplateWidth";
    public static final String ObvaDexTemplateHeight = "ObvaDexTemplateHeight";
    public static final String APPLIST = "appList";
    public static final String APPLISTTime = "appListTime";
    public static final String PHONE_WIDTH = "phone_width"; // 屏幕宽度
    public static final String PHONE_HEIGHT = "phone_height"; // 屏幕高度
    /**
     * Every method opens this same file in MODE_PRIVATE, so all keys above share one namespace and
     * clear removes them all at once.
     */
    public static final String FILE_NAME = "share_data";

    /**
     * save data in SP
     *
     * @param context
     * @param key
     * @param object
     */
    @Keep
    public static <T> void put(Context context, String key, T object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer, Long, Boolean and Float are written; any other type, or a null
        // object, matches no branch, yet commit still runs and nothing changes for that key.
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
        // commit writes to disk on the calling thread and its boolean result is ignored, so a
        // failed write goes unnoticed by callers.
        editor.commit();
    }

    /**
     * @param context
     * @param key
     * @param defaultObject
     * @return find from sp
     */
    @Keep
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The branch is chosen by the default's type, so the default must match how the value was
        // stored: after put(ctx, k, 5), get(ctx, k, 0) returns 5, while get(ctx, k, "") makes
        // getString throw ClassCastException.
        if (defaultObject instanceof String) {
            return (T) sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
        } else if (defaultObject instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
        } else if (defaultObject instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key,
                    (Boolean) defaultObject));
        } else if (defaultObject instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
        }
        // A null default, or one of any other type, returns null without reading the file.
        return null;
    }

    /**
     * @param context
     * @param key
     * @return if exist
     */
    @Keep
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * remove data from file
     *
     * @param context
     * @param key
     */
    @Keep
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Unlike put, this may return before the removal reaches disk when apply is used.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * clean all data
     *
     * @param context
     */
    @Keep
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // Removes every key written through this class, since they all live in share_data.
        SharedPreferencesCompat.apply(editor);

    }

    /**
     * @param context
     * @return get all data
     */
    @Keep
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The returned map holds every key in share_data with its stored object type, so values
        // come back as String, Integer, Long, Boolean or Float as put wrote them.
        return sp.getAll();
    }

    /**
     * 用来兼容多版本
     */
    @Keep
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when this nested class is first initialized, that is on the first remove
         * or clear call; null means the editor has no apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找edit apply方法
         *
         * @return
         */
        @Keep
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                // getMethod finds only public methods, and a missing one throws
                // NoSuchMethodException, which is swallowed so the result becomes null.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果存在则使用apply方法，否则使用commit
         *
         * @param sharedPreferencesEditor
         */
        @Keep
        public static void apply(SharedPreferences.Editor sharedPreferencesEditor) {
            try {
                // Returning here skips commit, so each edit is written through exactly one of
                // apply or commit.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(sharedPreferencesEditor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when no apply method was found or the reflective call failed with one of the
            // three caught exceptions; any other exception propagates to the caller.
            sharedPreferencesEditor.commit();
        }
    }
}
