/*
 * Constrains a chip to the parent top and centers it on one vertical anchor.
 */
package product.orders.dialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class DefaultConstraints(
    private val items: List<ConstraintLayoutBaseScope.VerticalAnchor>,
    private val index: Int
) {
    fun applyChipConstraints(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        // Start and end share anchor items[index], so index must be a valid position.
        constrainAs.start.linkTo(items[index])
        constrainAs.end.linkTo(items[index])
    }
}
