/*
 * Places an element in the row below a reference, stretches it between two adjacent vertical
 * anchors from chips, and holds it to the parent bottom.
 */
package product.orders.dialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class NextRowConstraints(
    private val items: List<ConstrainedLayoutReference>,
    private val index: Int,
    private val chips: List<ConstraintLayoutBaseScope.VerticalAnchor>
) {
    fun applyNextRowConstraints(constrainAs: ConstrainScope) = with(constrainAs) {
        top.linkTo(
            items[index].bottom,
            margin = 8.dp
        )
        // One index selects both the reference above in items and the left chip anchor, and chips
        // also needs an entry at index + 1.
        start.linkTo(
            chips[index],
            margin = 4.dp
        )
        end.linkTo(
            chips[index + 1],
            margin = 4.dp
        )
        bottom.linkTo(
            constrainAs.parent.bottom
        )
        width = Dimension.fillToConstraints
    }
}
