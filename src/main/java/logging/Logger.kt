package logging

import android.util.Log

/**
 * Debug log for the SDK code; the message is built only when debug logging is on.
 */
object Logger {
    private const val TAG = "Logger"

    fun debug(message: () -> String) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, message())
        }
    }

    fun isEnabled(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
