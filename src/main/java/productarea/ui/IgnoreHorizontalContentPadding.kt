package productarea.ui

import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.Modifier

// Measures the content wider than the parent by the padding on both sides
fun Modifier.ignoreHorizontalContentPadding(
    padding: Dp
) = layout { measurable, constraints ->
    val horizontalPaddingPx = padding.roundToPx()
    // Min and max width are both set, so the child is exactly the parent width plus twice the
    // padding, e.g. 360 and 16 give 392.
    val placeable = measurable.measure(constraints.copy(
        minWidth = constraints.maxWidth + horizontalPaddingPx * 2,
        maxWidth = constraints.maxWidth + horizontalPaddingPx * 2,
    ))
    // The reported width is the wider child width, placed at the origin without an offset.
    layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}
