package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf

/** Alpha levels for text drawn on the background, from the most to the least prominent. */
data class TextAlphaOnBackground(
    val primary: Float,
    val secondary: Float,
    val tertiary: Float,
    val disabled: Float,
    val placeholder: Float,
)

/** The light palette's levels (the ones ThemeColors' lightPalette holds). */
val LocalTextAlpha = staticCompositionLocalOf {
    TextAlphaOnBackground(primary = 1f, secondary = 0.7f, tertiary = 0.47f, disabled = 0.35f, placeholder = 0.2f)
}

/** Whether the system is in dark mode. */
@Composable
fun isSystemInDarkMode(): Boolean = isSystemInDarkTheme()
