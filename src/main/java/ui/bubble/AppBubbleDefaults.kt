/*
 * Plain constants, not read from the theme, so they stay the same in light and dark themes and can
 * be read outside composition.
 */
package ui.bubble

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes of the app's text bubbles (AppBubble, AppBubbleLayout).
 */
object AppBubbleDefaults {
    val maxWidth: Dp = 240.dp

    val padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp)

    val cornerRadius: Dp = 8.dp

    val triangleBaseLen: Dp = 12.dp

    val triangleHeight: Dp = 6.dp
}
