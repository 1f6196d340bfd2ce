/*
 * Default padding for the status selector bar: 8dp horizontal, 6dp vertical.
 */
package product.management.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

object BarPaddingHolder {
    val padding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
}
