/*
 * Reads and writes booleans and strings in the private "config" preferences file, looking the file
 * up by name on each call.
 */
package com.bradavo.wealth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的简单配置
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the next get in the same process already
        // sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存时返回null
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /**
     * value为null时删除该项
     */
    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
