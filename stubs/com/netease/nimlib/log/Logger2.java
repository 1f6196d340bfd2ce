/*
 * Stand-in for the IM SDK's log (com.netease.nimlib, not served by any registry): only the calls
 * the push glue makes, written to the Android log.
 */
package com.netease.nimlib.log;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "NIM";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logPush(String msg) {
        Log.i(TAG + "-push", String.valueOf(msg));
    }
}
