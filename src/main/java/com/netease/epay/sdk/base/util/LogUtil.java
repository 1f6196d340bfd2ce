/*
 * Every level funnels into print. print picks the tag and message from the arguments, appends any
 * stack trace, keeps a copy in an in-memory buffer and writes the line to logcat. Warnings and
 * errors are printed whatever isLogEnable says. clearMsgLogging empties the kept copy.
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

import com.netease.epay.sdk.base.core.SdkConfig;

/**
 * The SDK's log helper. A first string followed by more arguments is a tag, or a format when it
 * holds '%'. Debug, verbose and info lines are written only when SdkConfig.isLogEnable is set.
 */
public class LogUtil {
    public static final String defaultTag = "EpaySdk";
    /**
     * Written from any thread, so each access synchronizes on the builder itself.
     */
    private static final StringBuilder msgLogging = new StringBuilder();

    public static void v(String first, Object... rest) {
        if (SdkConfig.isLogEnable) print(Log.VERBOSE, first, null, rest);
    }

    public static void d(String first, Object... rest) {
        if (SdkConfig.isLogEnable) print(Log.DEBUG, first, null, rest);
    }

    public static void d(Throwable t, String msg) {
        if (SdkConfig.isLogEnable) print(Log.DEBUG, defaultTag, t, msg);
    }

    public static void dMax(String tag, String msg) {
        // Long messages are split because logcat cuts lines near 4000 characters.
        for (int start = 0; msg != null && start < msg.length(); start += 3000) {
            // Chunks are 3000 characters long, so a 7000-character message is logged as three
            // lines of 3000, 3000 and 1000.
            d(tag, msg.substring(start, Math.min(msg.length(), start + 3000)));
        }
    }

    public static void i(String first, Object... rest) {
        if (SdkConfig.isLogEnable) print(Log.INFO, first, null, rest);
    }

    public static void w(String first, Object... rest) {
        print(Log.WARN, first, null, rest);
    }

    public static void w(String tag, Throwable t, Object... rest) {
        print(Log.WARN, tag, t, rest);
    }

    public static void e(String first, Object... rest) {
        print(Log.ERROR, first, null, rest);
    }

    public static void e(String tag, Throwable t, Object... rest) {
        print(Log.ERROR, tag, t, rest);
    }

    public static void clearMsgLogging() {
        synchronized (msgLogging) {
            msgLogging.setLength(0);
        }
    }

    private static void print(int priority, String first, Throwable t, Object... rest) {
        String tag = defaultTag;
        String msg;
        // d("hello") logs hello under defaultTag. No formatting is tried, so a '%' in the text is
        // harmless.
        if (rest == null || rest.length == 0) {
            msg = first;
        } else if (first != null && first.contains("%")) {
            msg = String.format(first, rest);
        } else {
            // Tag path: d("Pay", "step", 2) logs "step 2" under tag Pay.
            tag = first == null ? defaultTag : first;
            Object head = rest[0];
            // d("Pay", "id %s", 5) formats to "id 5". A lone string such as d("Pay", "100%") is
            // joined rather than formatted, since nothing follows it to fill the placeholder.
            if (head instanceof String && ((String) head).contains("%") && rest.length > 1) {
                Object[] args = new Object[rest.length - 1];
                System.arraycopy(rest, 1, args, 0, args.length);
                msg = String.format((String) head, args);
            } else {
                StringBuilder sb = new StringBuilder();
                for (Object o : rest) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(o);
                }
                msg = sb.toString();
            }
        }
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        synchronized (msgLogging) {
            // The size check runs before appending, so one message can push the buffer past 64K
            // characters. After that nothing more is kept until clearMsgLogging.
            if (msgLogging.length() < 64 * 1024) msgLogging.append(msg).append('\n');
        }
        // valueOf turns a null message into "null", because Log.println rejects a null message.
        Log.println(priority, tag, String.valueOf(msg));
    }
}
