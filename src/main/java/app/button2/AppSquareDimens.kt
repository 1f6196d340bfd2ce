/*
 * Holds the shared padding dimension used by the square button components.
 */
package app.button2

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object AppSquareDimens {
    val padding = 14.dp
}
