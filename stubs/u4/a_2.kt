// Stand-in for a part of androidx.webkit (no registry here serves it), under the shortened name the app imports.
package u4

import android.os.Build
import android.webkit.WebSettings

/**
 * The web settings' dark setters the configurator calls (androidx.webkit's settings helper under a
 * shortened name; that library is not in the build, written from the caller), through the framework's
 * own setting where it has one.
 */
object a_2 {
    /** Forced dark, as [c_2] reports it supported. */
    @Suppress("DEPRECATION")
    fun b(settings: WebSettings, forceDark: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.forceDark = forceDark
        }
    }

    /** The dark strategy: the framework has none ([c_2] reports it unsupported). */
    fun c(settings: WebSettings, strategy: Int) {
    }
}
