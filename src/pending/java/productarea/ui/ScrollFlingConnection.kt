/*
 * Intercepts nested scroll deltas before the list gets them, offering upward drags (negative y) to
 * the shader layer while it is enabled.
 */
package productarea.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Lets the shader layer consume upward scrolls before the product list does.
 */
class ScrollFlingConnection(private val shaderLayer: ShaderLayer) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (shaderLayer.isEnabled && available.y < 0) {
            Offset(
                x = 0f,
                y = -shaderLayer.scrollBy(-available.y),
            )
        } else {
            Offset.Zero
        }
    }
}
