package collection.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.foundation.ScrollState

class FolderDecayFloat(private val shaderLayer: ScrollState) : NestedScrollConnection {

    // Upward drags are first handed to the header scroll state; what it takes is reported as consumed
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Only upward drags (negative y) while the check passes; downward and other drags go to
        // the child untouched.
        if (shaderLayer.c() && available.y < 0f) {
            // The delta is negated twice, so a 30px upward drag is passed as 30 and the amount
            // taken returns as negative.
            val consumed = -shaderLayer.d(-available.y)
            return Offset(0f, consumed)
        }
        return Offset.Zero
    }

}
