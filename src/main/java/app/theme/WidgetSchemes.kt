package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The widgets' day and night text and ring-track colours, under the names they read (`ThemeColors.primaryDay()`,
 * `getLightScheme()`, and in `theme`, `lightPalette` and `lightColors()`). No file holds them. The text is the
 * palette's `textLink`, the colour `ThemeColors.kt`'s `createScheme` gives onSurface; the track is `trackInactive`
 * (a guess from its name).
 */
class WidgetScheme internal constructor(isDark: Boolean) {
    val textPrimary: Color = ColorPalettes.TextColors.textLink.let { if (isDark) it.dark else it.light }!!
    val trackBackground: Color = ColorPalettes.LightColors.trackInactive.let { if (isDark) it.dark else it.light }!!
    val primaryText: Color get() = textPrimary
    val fill: Color get() = trackBackground
    fun color(): Color = textPrimary
}

private val lightWidgetScheme = WidgetScheme(isDark = false)
private val darkWidgetScheme = WidgetScheme(isDark = true)

fun getLightScheme() = lightWidgetScheme
fun getDarkScheme() = darkWidgetScheme

object ThemeColors {
    fun primaryDay() = lightWidgetScheme
    fun primaryNight() = darkWidgetScheme
}
