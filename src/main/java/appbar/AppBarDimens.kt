/*
 * Fixed app bar spacing in dp: 4 and 14 dp horizontal padding, 4 and 8 dp gaps; only paddingSmall
 * is visible outside.
 */
package appbar

import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

internal object AppBarDimens {
    val paddingSmall: PaddingValues = PaddingValues(horizontal = 4.dp)
    private val paddingLarge: PaddingValues = PaddingValues(horizontal = 14.dp)
    private val gapSmall: Dp = 4.dp
    private val gapMedium: Dp = 8.dp
}
