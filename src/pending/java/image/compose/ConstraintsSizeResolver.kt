package image.compose

import coil.compose.g_2
import n1.c_2
import P0.K_2
import P0.T_2
import P0.X_2
import P0.Z_2
import P0.w0_2
import X4.i_2
import X4.j_2

/**
 * Resolves the size from the constraints the layout node was last measured with.
 */
internal class ConstraintsSizeResolver : j_2, K_2 {

    private val constraintsState: lw.w_2<c_2> = lw.M_2.a(g_2.h())

    override fun Z_2.f(measurable: T_2, constraints: c_2): X_2 {
        // Stored before the child is measured, so every measure pass publishes its constraints to
        // the size flow.
        constraintsState.value = constraints
        val placeable = measurable.h0(constraints)
        return j(placeable.J0(), placeable.z0()) {
            placeMeasured(placeable)
        }
    }

    override suspend fun n(): i_2 = lw.g_2.s(SizeFlow(constraintsState))

    private fun w0_2.a_2.placeMeasured(placeable: w0_2) {
        // The child sits at the origin with no offset.
        placeable.k1(0, 0)
    }

    /** Maps the collected constraints to sizes, skipping constraints that have no size. */
    private class SizeFlow(
        private val flow: lw.e_2<c_2>
    ) : lw.e_2<i_2> {

        override suspend fun a(collector: lw.f_2<i_2>) {
            flow.a(NonNullSizeCollector(collector))
        }
    }

    /** Forwards the size of each constraints value, if it has one. */
    private class NonNullSizeCollector(
        private val collector: lw.f_2<i_2>
    ) : lw.f_2<c_2> {

        override suspend fun b(value: c_2) {
            // Constraints that yield no size give null and are dropped rather than forwarded.
            g_2.p(value.r())?.let { collector.b(it) }
        }
    }
}
