package image.compose

import coil.compose.g_2
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import X4.i_2
import X4.j_2

/**
 * Resolves the size from the constraints the layout node was last measured with.
 */
internal class ConstraintsSizeResolver : j_2, LayoutModifier {

    private val constraintsState: kotlinx.coroutines.flow.MutableStateFlow<Constraints> = lw.M_2.a(g_2.h())

    override fun MeasureScope.f(measurable: Measurable, constraints: Constraints): MeasureResult {
        // Stored before the child is measured, so every measure pass publishes its constraints to
        // the size flow.
        constraintsState.value = constraints
        val placeable = measurable.h0(constraints)
        return j(placeable.J0(), placeable.z0()) {
            placeMeasured(placeable)
        }
    }

    override suspend fun n(): i_2 = lw.g_2.s(SizeFlow(constraintsState))

    private fun Placeable.a_2.placeMeasured(placeable: Placeable) {
        // The child sits at the origin with no offset.
        placeable.k1(0, 0)
    }

    /** Maps the collected constraints to sizes, skipping constraints that have no size. */
    private class SizeFlow(
        private val flow: kotlinx.coroutines.flow.Flow<Constraints>
    ) : kotlinx.coroutines.flow.Flow<i_2> {

        override suspend fun a(collector: lw.f_2<i_2>) {
            flow.a(NonNullSizeCollector(collector))
        }
    }

    /** Forwards the size of each constraints value, if it has one. */
    private class NonNullSizeCollector(
        private val collector: lw.f_2<i_2>
    ) : lw.f_2<Constraints> {

        override suspend fun b(value: Constraints) {
            // Constraints that yield no size give null and are dropped rather than forwarded.
            g_2.p(value.r())?.let { collector.b(it) }
        }
    }
}
