package palette

import androidx.compose.ui.graphics.Color

/** Fixed colours of the app's palette. */
object AppPalette {
    /** Behind an image still loading, on a light theme. */
    val placeholderLight = Color(0xFFEEEEEE)
}
