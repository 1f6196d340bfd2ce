package pay.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/**
 * Shared paddings for the pay UI.
 */
object PayCardDimens {
    /**
     * Bottom is 8dp rather than 16dp, tighter than the other sides.
     */
    val cardPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
    val sectionPadding = PaddingValues(16.dp)
}
