/*
 * Holds a staggered-grid item lambda for LazyStaggeredGridItemScope that draws a full-width Spacer
 * of height px2DpFloat(1f) dp. As an object val, every use gets one shared instance.
 */
package search.picture.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat
import androidx.compose.ui.unit.dp

object ProductSearchPageSingletons {
    val itemContent: @Composable LazyStaggeredGridItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.fillMaxWidth().height(px2DpFloat(1f).dp)
        )
    }
}
