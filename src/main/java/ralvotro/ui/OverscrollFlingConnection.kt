/*
 * Lets the list take upward drag deltas before its parent while the list can still scroll forward,
 * and reports how much it used.
 */
package ralvotro.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class OverscrollFlingConnection(
    private val listState: LazyListState
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Upward drags scroll the list first while it can still move forward
        if (listState.canScrollForward && available.y < 0f) {
            // dispatchRawDelta works in scroll direction, so the drag is negated going in and the
            // consumed amount negated back into drag coordinates.
            val consumedY = -listState.dispatchRawDelta(-available.y)
            return Offset(0f, consumedY)
        }
        return Offset.Zero
    }
}
