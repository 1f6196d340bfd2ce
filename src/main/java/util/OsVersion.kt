package util

import android.os.Build

/** Checks of the Android version the app runs on. */
object OsVersion {
    fun isAtLeastO(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
