/*
 * Debug logging behind a static switch: log writes to the Android debug log under tag DFS, but
 * only after enable has been called.
 */
package app.device3;

import android.util.Log;

public final class DebugLogger {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void log(Object message) {
        if (!enabled) {
            return;
        }
        // A null message is logged as the text <null> rather than failing on toString.
        Object value = message == null ? "<null>" : message;
        Log.d("DFS", value.toString());
    }

    public static void logException(Exception e) {
        log(e);
    }
}
