package theme

import app.theme.getDarkScheme
import app.theme.getLightScheme

/** The widgets' day and night colours under the names two of them read (see `app/theme/WidgetSchemes.kt`). */
val lightPalette = getLightScheme()
val darkPalette = getDarkScheme()

fun lightColors() = lightPalette
fun darkColors() = darkPalette
