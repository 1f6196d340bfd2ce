/*
 * Collects fixed button dimensions: minimum size, content paddings in several size steps, two
 * corner shapes and an elevation value, all read-only constants with no shared state or call
 * order.
 */
package app.button2

import androidx.compose.material.ButtonElevation
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object AppButtonDefaults {
    val minWidth = 88.dp
    val minHeight = 36.dp

    val contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    /**
     * The rounded paddings shrink step by step from Large to Mini and always keep start equal to
     * end; roundedLarge adds 48 dp to the content width and 24 dp to its height.
     */
    val roundedLarge = PaddingValues(
        start = 24.dp,
        top = 12.dp,
        end = 24.dp,
        bottom = 12.dp,
    )

    val roundedMedium = PaddingValues(
        start = 16.dp,
        top = 9.dp,
        end = 16.dp,
        bottom = 9.dp,
    )

    val roundedSmall = PaddingValues(
        start = 12.dp,
        top = 6.dp,
        end = 12.dp,
        bottom = 6.dp,
    )

    val roundedXSmall = PaddingValues(
        start = 12.dp,
        top = 5.dp,
        end = 12.dp,
        bottom = 5.dp,
    )

    val roundedTiny = PaddingValues(
        start = 8.dp,
        top = 3.dp,
        end = 8.dp,
        bottom = 3.dp,
    )

    val roundedMini = PaddingValues(
        start = 8.dp,
        top = 2.dp,
        end = 8.dp,
        bottom = 2.dp,
    )

    val strokeThin = RoundedCornerShape(size = 4.dp)

    val strokeNarrow = RoundedCornerShape(size = 2.dp)

    /**
     * Declared nullable and set to null, so this object supplies no ButtonElevation instance.
     */
    val elevation: ButtonElevation? = null

    /** The least width of the extra small buttons that ask for a fixed minimum width. */
    val XX_SMALL_BUTTON_SIZE = 56.dp

}
