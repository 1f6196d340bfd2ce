package app.util2

import android.os.Build

/** The user-set device name (Settings.Global "device_name") exists from Android 7.1 (API 25). */
object DeviceNameSupport {
    val isSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
}
