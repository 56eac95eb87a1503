/*
 * Every getter and setter opens the same private preferences file by name, so a value written
 * through one method is read back by the matching getter under the same key.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all kept in one preferences file.
 */
public class SharePreferencesUtil {

    private static final String NAME = "m3u8_config";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringSharePreferences(Context context, String key, String defValue) {
        // defValue is returned only when the key is missing.
        return getPreferences(context).getString(key, defValue);
    }

    public static void setStringSharePreferences(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getIntSharePreferences(Context context, String key, int defValue) {
        // Reading a key that was stored with another type throws ClassCastException instead of
        // returning defValue.
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setIntSharePreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanSharePreferences(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanSharePreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
