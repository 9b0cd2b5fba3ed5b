/*
 * Stores and reads typed values in the private preference file vpn_saver, opened through the given
 * context on every call. Writes use apply, so the in-memory value changes at once and a read right
 * after a write in the same process sees it.
 */
package com.welveto.vpnlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Saver {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("vpn_saver", Context.MODE_PRIVATE);
    }

    /**
     * apply reaches disk later, so a process killed right after the write can lose the value.
     */
    public static void write(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void write(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void write(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static void write(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A key must keep one type, because reading a key stored with another type throws
     * ClassCastException.
     */
    public static String readString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static int readInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static long readLong(Context context, String key, long defaultValue) {
        return get(context).getLong(key, defaultValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    /**
     * After removal, reads fall back to their default, so readLong with -1 then returns -1.
     */
    public static void clear(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
