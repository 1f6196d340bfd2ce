/*
 * Supplies composable image defaults: a transparent background and two painters, each filling with
 * the theme's onBackground color at the placeholder alpha.
 */
package app.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import app.theme.AppTheme

object AppImageDefault {

    val defaultBackground: Color
        @Composable get() = Color.Transparent

    val placeholderPainter: Painter
        @Composable get() = ColorPainter(AppTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))

    /**
     * Matches the placeholder, so a failed load looks the same as one still loading.
     */
    val errorPainter: Painter
        @Composable get() = ColorPainter(AppTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))

}

/** Whether the card images crossfade in when the caller doesn't say. */
val defaultCrossfade: Boolean = true
