/*
 * Holds the display data for one menu entry, with the same fields and defaults as
 * FunctionItemLayout's parameters, plus pageKey and an optional suspend intercept check.
 */
package home_mine.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.router.MineMenuItem
import app.theme.AppTheme

/**
 * Data-class equality includes the lambda fields, which compare by reference, and the default icon
 * tint uses tertiary alpha.
 */
data class FunctionItemModel(
    val icon: Int,
    val title: String,
    val content: String = "",
    val iconTintColor: @Composable () -> Color = {
        MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
    },
    val highlightForContent: Boolean = false,
    val showNewTag: Boolean = false,
    val unreadBadgesWithoutCount: Boolean = false,
    val unreadBadgesCount: Int = 0,
    val pageKey: MineMenuItem,
    val intercept: (suspend () -> Boolean)?= null,
)
