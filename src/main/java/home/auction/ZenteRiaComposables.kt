/*
 * Inserts a single full-width row into a lazy staggered grid, and the row's content is a spacer
 * whose height comes from px2DpFloat(1f). The content is kept in one private lambda, so every call
 * to add hands item the same instance instead of building a new one.
 */
package home.auction

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat

object ZenteRiaComposables {
    private val itemLambda : @Composable LazyStaggeredGridItemScope.() -> Unit = {
        ProductPlaceholder()
    }
    @Composable
    private fun LazyStaggeredGridItemScope.ProductPlaceholder() {
        Spacer(modifier = Modifier.fillMaxWidth().height(px2DpFloat(1f).dp))
    }
    // Adds a full-width spacer row to the grid
    fun add(lazyList: LazyStaggeredGridScope) {
        with(lazyList) {
            // FullLine makes the row cover every lane of the grid whatever its column count.
            item(
                contentType = 3,
                span = StaggeredGridItemSpan.FullLine,
                content = itemLambda
            )
        }
    }
}
