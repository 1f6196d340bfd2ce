/*
 * Shared padding, height, spacing and text-size defaults for selectable tags. AppSelectableTag
 * does not read these; its own parameter defaults are set separately.
 */
package app.tag.selectable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Default values for selectable tags
 */
object SelectableTagDefaults{
    val contentPadding = PaddingValues(
        horizontal = 6.dp,
        vertical = 4.dp
    )
    val height = 22.dp
    val spacing = 4.dp
    val textSize = 10.sp
    val horizontalPadding = 12.dp
}
