package systembars

import android.view.Window
import androidx.core.view.WindowCompat

/** Lays a window's content under its system bars (written from its caller, the product order file selector). */
object EdgeToEdgeHelper {
    /** The bars' icons are drawn light over a dark page ([isDark]), else dark. */
    fun setEdgeToEdge(window: Window, isDark: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !isDark
    }
}
