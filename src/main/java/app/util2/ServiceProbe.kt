package app.util2

import android.os.Build

/** Whether the platform service behind an app feature is there: the system-wide dark theme exists from Android 10. */
object ServiceProbe {
    fun isReady(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
