package logging;

import android.util.Log;

/**
 * The HTTPDNS SDK's log. Debug lines only when the tag is loggable at DEBUG; {@code e()}/{@code c()}
 * and {@code a()}/{@code b()} are the short names some callers use for the debug check/line and the
 * error lines.
 */
public class HttpDnsLogger {

    private static final String TAG = "HttpDnsSdk";

    public boolean isEnabled() {
        return isDebugEnabled();
    }

    public boolean isLoggable() {
        return isDebugEnabled();
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public boolean e() {
        return isDebugEnabled();
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void c(String message) {
        debug(message);
    }

    public void log(String message) {
        debug(message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public void a(String message) {
        error(message);
    }

    public void b(String message, Throwable throwable) {
        error(message, throwable);
    }
}
