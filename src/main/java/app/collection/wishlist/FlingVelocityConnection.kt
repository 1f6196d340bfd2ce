package app.collection.wishlist

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class FlingVelocityConnection(private val gridState: ScrollState) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Upward drags first collapse the outer scroll while it can scroll forward, before the child
        // gets the delta.
        if (gridState.canScrollForward && available.y < 0) {
            // dispatchRawDelta uses the opposite sign, so the result is negated to report the
            // consumed y.
            val consumed = -gridState.dispatchRawDelta(-available.y)
            return Offset(0f, consumed)
        }
        return Offset.Zero
    }
}
