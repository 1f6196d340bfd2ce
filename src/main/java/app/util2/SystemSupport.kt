package app.util2

import android.os.Build

/** Platform features that depend on the Android version the app runs on. */
object SystemSupport {
    /** Application.getProcessName exists from Android 9 (API 28). */
    fun supportsProcessName(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from Android 8 (API 26). */
    fun supportsLightNavigationBar(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
