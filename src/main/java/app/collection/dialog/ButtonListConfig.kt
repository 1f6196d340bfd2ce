/*
 * Holds one button entry: its label, the click action and the colour to draw it in.
 */
package app.collection.dialog

import androidx.compose.ui.graphics.Color

internal data class ButtonListConfig(
    val text: String,
    val onClick: () -> Unit,
    val color : Color
)
