/*
 * Acts as a function object: when invoked with a placement scope, it hands that scope, the
 * measurables and their placeable map to the measurer's h.
 */
package product.orders.dialog

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import q1.B_2

// Places the measured children through the constraint layout measurer.
class PlacementBlock(
    private val measurer: B_2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.h(scope, measurables, placeableMap)
    }
}
