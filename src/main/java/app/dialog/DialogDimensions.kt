package app.dialog

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes shared by dialog layouts.
 */
object DialogDimensions {
    val iconSize = 32.dp
    private val dialogWidth: Dp = 306.dp
    /**
     * Content is 12dp narrower than the dialog: 306dp - 12dp = 294dp.
     */
    val contentWidth: Dp = dialogWidth - 12.dp
    /** Space under a bottom sheet's content. */
    val bottomSpacing: Dp = 24.dp
}
