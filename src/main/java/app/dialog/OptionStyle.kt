/*
 * Holds the theme colors for a selectable option's background, border and content. Each color is a
 * composable lambda, so it reads MaterialTheme only when called during composition and follows the
 * current theme.
 */
package app.dialog

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal enum class OptionStyle(
    val bgColor: @Composable () -> Color,
    val borderColor: @Composable () -> Color,
    val contentColor: @Composable () -> Color
) {
    /**
     * The selected option uses primary for its border and content and a 10% primary tint for its
     * background, while the unselected option has a transparent background.
     */
    SELECTED(
        bgColor = { MaterialTheme.colors.primary.copy(alpha = 0.1f) },
        borderColor = { MaterialTheme.colors.primary },
        contentColor = { MaterialTheme.colors.primary }
    ),
    UNSELECTED(
        bgColor = { Color.Transparent },
        borderColor = { MaterialTheme.colors.onSurface.copy(alpha = 0.12f) },
        contentColor = { MaterialTheme.colors.onBackground }
    );
}
