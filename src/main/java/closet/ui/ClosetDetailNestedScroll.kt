package closet.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class ClosetDetailNestedScroll(
    private val scrollState: ScrollState,
) : NestedScrollConnection {
    // Upward drags are handed to the scroll state first; whatever it takes is reported as consumed.
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        if (scrollState.canScrollForward && available.y < 0f) {
            val consumed = -scrollState.dispatchRawDelta(-available.y)
            return Offset(0f, consumed)
        }
        return Offset.Zero
    }
}
