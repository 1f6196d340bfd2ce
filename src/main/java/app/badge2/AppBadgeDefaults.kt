/*
 * Gives count badges their theme-based default colors and the rule that caps the number shown.
 */
package app.badge2

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

object AppBadgeDefaults {
    val backgroundColor: Color
        @Composable get() = AppTheme.colors.primary
    val textColor: Color
        @Composable get() = AppTheme.colors.onPrimary

    /**
     * Only counts strictly above the cap are shortened: 100 with cap 99 gives "99+", while 99
     * gives "99".
     */
    internal fun formatBadgeCount(unreadCount: Int, maxDisplayCount: Int): String {
        return if (unreadCount > maxDisplayCount) {
            "${maxDisplayCount}+"
        } else {
            unreadCount.toString()
        }
    }
}
