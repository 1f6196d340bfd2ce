/*
 * Reads and writes typed values in one private preferences file, opened through the application
 * context so any context reaches the same file. Every method first resolves the file with sp(). A
 * null context gives no file, so reads return the caller's default and writes are dropped. Writes
 * go through apply(), which updates memory at once, saves to disk in the background and reports no
 * failure.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. A null context reads the default and writes nothing.
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "epaysdk_preferences";

    /**
     * Taking the application context keeps the file from being tied to a short-lived caller such
     * as an Activity; the result is null only for a null context.
     */
    private static SharedPreferences sp(Context context) {
        return context == null ? null : context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defValue) {
        SharedPreferences sp = sp(context);
        // A key stored under another type makes the platform getter throw ClassCastException
        // rather than return the default; the same holds for the other readers.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static int readInt(Context context, String key, int defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static long readLong(Context context, String key, long defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static float readFloat(Context context, String key, float defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        SharedPreferences sp = sp(context);
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public static void writeInt(Context context, String key, int value) {
        SharedPreferences sp = sp(context);
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public static void writeLong(Context context, String key, long value) {
        SharedPreferences sp = sp(context);
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    public static void writeFloat(Context context, String key, float value) {
        SharedPreferences sp = sp(context);
        if (sp != null) sp.edit().putFloat(key, value).apply();
    }

    /**
     * Named save rather than write, unlike its siblings, but it stores the value the same way.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = sp(context);
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }
}
