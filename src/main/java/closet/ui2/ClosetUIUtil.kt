/*
 * Theme-dependent closet colors, read through @Composable getters so each read uses the current
 * AppTheme.
 */
package closet.ui2

import app.theme.AppTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ClosetUIUtil {
    val itemBackgroundColor: Color
        @Composable
        get() = AppTheme.colors.j().b()

    val itemSeparatorColor: Color
        /**
         * Reuses the item background color, so changing one changes both.
         */
        @Composable
        get() = itemBackgroundColor

    val pageBackgroundColor: Color
        @Composable
        get() = if (AppTheme.colors.u()) AppTheme.colors.r().h() else Color(
            0xFF121C22
        )
}
