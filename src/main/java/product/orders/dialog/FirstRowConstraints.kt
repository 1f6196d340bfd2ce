/*
 * Sizes an element to fill the horizontal gap between two neighbouring references in the first
 * row, and matches the height band of the left one.
 */
package product.orders.dialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FirstRowConstraints(
    private val items: List<ConstrainedLayoutReference>,
    private val index: Int
) {
    // Spans the gap between the item at index and the next one.
    fun applyFirstRowConstraints(constrainAs: ConstrainScope) = with(constrainAs) {
        start.linkTo(
            items[index].end,
            margin = 12.dp
        )
        // Reads items[index + 1], so index must be below items.size - 1 or this throws.
        end.linkTo(
            items[index + 1].start,
            margin = 12.dp
        )
        top.linkTo(
            items[index].top
        )
        bottom.linkTo(
            anchor = items[index].bottom
        )
        width = Dimension.fillToConstraints
    }
}
