/*
 * Holds a single shared padding value of 12 dp.
 */
package app.submission.ui

import androidx.compose.ui.unit.dp

object SpacingTokens {
    val padding = 12.dp
}
