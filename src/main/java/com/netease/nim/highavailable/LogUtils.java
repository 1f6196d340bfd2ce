/*
 * Routes the library's log calls either to a delegate or straight to android.util.Log. Each
 * logging method checks sLogDelegate: when it is non-null the call goes to the delegate, and
 * otherwise to the matching Log method. The default delegate sends everything to Logger2 with a
 * numeric priority, so output reaches android.util.Log directly only after setLogDelegate(null).
 */
package com.netease.nim.highavailable;

import android.util.Log;

import com.netease.nimlib.log.Logger2;

/**
 * Static-only helper; the delegate field is shared by all callers.
 */
public class LogUtils {
    // priorities follow android.util.Log: 2 verbose, 3 debug, 4 info, 5 warn, 6 error
    private static HighAvailableLogDelegate sLogDelegate = new HighAvailableLogDelegate() {
        // Each override maps its level to a fixed priority number and passes tr straight to
        // Logger2, or null for the two-argument forms, returning Logger2's result.
        @Override
        public int d(String tag, String msg) {
            return Logger2.log(3, tag, msg, null);
        }

        @Override
        public int e(String tag, String msg) {
            return Logger2.log(6, tag, msg, null);
        }

        @Override
        public int i(String tag, String msg) {
            return Logger2.log(4, tag, msg, null);
        }

        @Override
        public int v(String tag, String msg) {
            return Logger2.log(2, tag, msg, null);
        }

        @Override
        public int w(String tag, String msg) {
            return Logger2.log(5, tag, msg, null);
        }

        @Override
        public int d(String tag, String msg, Throwable tr) {
            return Logger2.log(3, tag, msg, tr);
        }

        @Override
        public int e(String tag, String msg, Throwable tr) {
            return Logger2.log(6, tag, msg, tr);
        }

        @Override
        public int i(String tag, String msg, Throwable tr) {
            return Logger2.log(4, tag, msg, tr);
        }

        @Override
        public int v(String tag, String msg, Throwable tr) {
            return Logger2.log(2, tag, msg, tr);
        }

        @Override
        public int w(String tag, String msg, Throwable tr) {
            return Logger2.log(5, tag, msg, tr);
        }

        @Override
        public int w(String tag, Throwable tr) {
            // The message-less warning passes null as the message along with the throwable.
            return Logger2.log(5, tag, null, tr);
        }
    };

    /**
     * Every logging method here follows this pattern: use the delegate if set, otherwise
     * android.util.Log, and return whatever that target returns.
     */
    public static int d(String tag, String msg) {
        if (sLogDelegate != null) {
            return sLogDelegate.d(tag, msg);
        } else {
            return Log.d(tag, msg);
        }
    }

    public static int e(String tag, String msg) {
        if (sLogDelegate != null) {
            return sLogDelegate.e(tag, msg);
        } else {
            return Log.e(tag, msg);
        }
    }

    public static int i(String tag, String msg) {
        if (sLogDelegate != null) {
            return sLogDelegate.i(tag, msg);
        } else {
            return Log.i(tag, msg);
        }
    }

    /**
     * Replaces the delegate for all later calls; passing null makes every logging method fall back
     * to android.util.Log.
     */
    public static void setLogDelegate(HighAvailableLogDelegate logDelegate) {
        sLogDelegate = logDelegate;
    }

    /**
     * The delegate branch calls the delegate's v, which in the default delegate is priority 2.
     */
    public static int v(String tag, String msg) {
        if (sLogDelegate != null) {
            return sLogDelegate.v(tag, msg);
        } else {
            // Without a delegate, the two-argument verbose call logs at verbose level, like the
            // three-argument form, which uses Log.v.
            return Log.v(tag, msg);
        }
    }

    public static int w(String tag, String msg) {
        if (sLogDelegate != null) {
            return sLogDelegate.w(tag, msg);
        } else {
            return Log.w(tag, msg);
        }
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (sLogDelegate != null) {
            return sLogDelegate.d(tag, msg, tr);
        } else {
            return Log.d(tag, msg, tr);
        }
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (sLogDelegate != null) {
            return sLogDelegate.e(tag, msg, tr);
        } else {
            return Log.e(tag, msg, tr);
        }
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (sLogDelegate != null) {
            return sLogDelegate.i(tag, msg, tr);
        } else {
            return Log.i(tag, msg, tr);
        }
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (sLogDelegate != null) {
            return sLogDelegate.v(tag, msg, tr);
        } else {
            return Log.v(tag, msg, tr);
        }
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (sLogDelegate != null) {
            return sLogDelegate.w(tag, msg, tr);
        } else {
            return Log.w(tag, msg, tr);
        }
    }

    /**
     * Without a delegate this uses Log.w(tag, tr), which logs the throwable with no message.
     */
    public static int w(String tag, Throwable tr) {
        if (sLogDelegate != null) {
            return sLogDelegate.w(tag, tr);
        } else {
            return Log.w(tag, tr);
        }
    }
}
