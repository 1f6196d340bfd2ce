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

    /** One line at an android.util.Log priority (2 verbose ... 6 error), as the high-availability library logs. */
    public static int log(int priority, String tag, String msg, Throwable tr) {
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        return Log.println(priority, TAG + "-" + tag, text);
    }
}
