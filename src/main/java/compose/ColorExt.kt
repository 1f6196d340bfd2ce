/*
 * Returns a copy of a color with only its alpha replaced.
 */
package compose

import androidx.compose.ui.graphics.Color

fun Color.withAlpha(alpha: Float): Color {
    return this.copy(alpha = alpha)
}
