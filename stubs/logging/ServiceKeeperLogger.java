// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package logging;

import android.util.Log;

/** The library's own log. */
public class ServiceKeeperLogger {
    private static final String TAG = "ServiceKeeper";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
