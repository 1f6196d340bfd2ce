package app.widget.ui

import androidx.compose.ui.graphics.Color

/**
 * The widgets' day and night text and ring-track colours, read under the names each widget uses
 * (`ThemeColors.primaryDay()`, `getLightScheme()`, `lightPalette`, `lightColors()`). No file held them; values ours.
 */
internal class WidgetScheme(val textPrimary: Color, val trackBackground: Color) {
    val primaryText: Color get() = textPrimary
    val fill: Color get() = trackBackground
    fun color(): Color = textPrimary
}

internal val lightPalette = WidgetScheme(Color(0xFF1F1F1F), Color(0xFFE5E5E5))
internal val darkPalette = WidgetScheme(Color(0xFFF2F2F2), Color(0xFF3D3D3D))

internal fun getLightScheme() = lightPalette
internal fun getDarkScheme() = darkPalette
internal fun lightColors() = lightPalette
internal fun darkColors() = darkPalette

internal object ThemeColors {
    fun primaryDay() = lightPalette
    fun primaryNight() = darkPalette
}
