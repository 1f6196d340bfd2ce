package pacman;

import android.util.Log;

/**
 * The log queue's own logging; debug and verbose lines only when PacMan.debugEnabled.
 */
class FilterState {
    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void debug(String tag, String msg) {
        if (PacMan.debugEnabled) Log.d(tag, msg);
    }

    static void verbose(String tag, String msg) {
        if (PacMan.debugEnabled) Log.v(tag, msg);
    }
}
