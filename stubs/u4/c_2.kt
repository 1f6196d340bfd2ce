// Stand-in for a part of androidx.webkit (no registry here serves it), under the shortened name the app imports.
package u4

import android.os.Build

/**
 * The web view feature check the configurator calls (androidx.webkit's feature check under a shortened
 * name; that library is not in the build, written from the caller): the framework's own web settings
 * offer forced dark from Android 10 up to 12, and no dark strategy.
 */
object c_2 {
    fun a(feature: String): Boolean =
        feature == "FORCE_DARK" && Build.VERSION.SDK_INT in Build.VERSION_CODES.Q until Build.VERSION_CODES.TIRAMISU
}
