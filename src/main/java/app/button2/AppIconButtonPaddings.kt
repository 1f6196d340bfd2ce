/*
 * Two paddings for icon buttons: 8 dp or 12 dp on every side.
 */
package app.button2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

object AppIconButtonPaddings {
    val startPadding = PaddingValues(8.dp)
    val endPadding = PaddingValues(all = 12.dp)
}
