/*
 * Holds a titled text value and the color to show it in.
 */
package app.submission.ui

import androidx.compose.ui.graphics.Color

internal data class ExtrasInfoItem(
    val title: String,
    val value: String,
    val color: Color
)
