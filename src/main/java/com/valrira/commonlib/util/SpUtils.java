/*
 * Reads and writes single values in the app-private shared preferences file named common, which
 * DeviceInfo uses for the uuid and the open count. Getters return 0, "" or false for a missing
 * key, so a stored default can't be told apart from a missing one. Each put calls commit, which
 * writes to disk synchronously before returning.
 */
package com.valrira.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    /**
     * 获取整型
     */
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * 获取字符串
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * 存储字符串
     */
    public static void putString(Context context, String key, String value) {
        // commit's boolean result is ignored, so a failed write goes unreported, and the same
        // holds for putInt and putBoolean.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * 存储整型
     */
    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * 存储布尔型
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 获取布尔值
     */
    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

}
