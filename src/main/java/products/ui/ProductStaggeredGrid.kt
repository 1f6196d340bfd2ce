/*
 * Lays out paged items in a staggered grid whose column count comes from the screen width minus
 * the side padding, via ProductGridColumns. The grid body emits the optional header first and then
 * one cell per paging index. A full-width load-state footer follows once any items exist, and an
 * optional full-width empty-state cell comes last. Keys default to each loaded item's
 * pagingItemId, falling back to the index when peek returns null.
 */
package products.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.layout.FixedColumnStaggeredGrid
import app.layout.LazyVerticalFooterItem
import app.layout.LazyVerticalNetworkLayout
import com.netease.gpdd.utilities.network.paging.Identifiable

@Composable
fun <T : Identifiable> ProductStaggeredGrid(
    items: LazyPagingItems<T>,
    modifier: Modifier = Modifier,
    state: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    horizontalPadding: Dp = 12.dp,
    topPadding: Dp = 8.dp,
    bottomPadding: Dp = 8.dp,
    header: (LazyStaggeredGridScope.() -> Unit)? = null,
    emptyContent: (@Composable () -> Unit)? = null,
    userScrollEnabled: Boolean = true,
    key: (Int) -> Any = { index -> items.peek(index)?.pagingItemId ?: index },
    itemContent: @Composable (index: Int, item: T) -> Unit,
) {
    // Column count adapts to the width left after the horizontal padding.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    // Example: a 360 dp screen with the default 12 dp padding leaves 336 dp for the columns.
    val gridLayoutWidthDp = screenWidthDp - 2f * horizontalPadding.value
    // The column layout is recalculated only when this width changes; only its count is used here.
    val columnCount = ProductGridColumns.rememberProductGridColumns(gridLayoutWidthDp).count
    FixedColumnStaggeredGrid(
        count = columnCount,
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(
            start = horizontalPadding,
            top = topPadding,
            end = horizontalPadding,
            bottom = bottomPadding,
        ),
        verticalSpacing = ProductGridColumns.gridSpacing.dp,
        horizontalSpacing = ProductGridColumns.gridSpacing.dp,
        userScrollEnabled = userScrollEnabled,
    ) {
        header?.invoke(this)
        items(count = items.itemCount, key = { key(it) }, contentType = { "product_grid_item" }) { index ->
            val item = items[index] ?: return@items
            itemContent(index, item)
        }
        // The footer shows load state and offers retry, but only once at least one item exists.
        if (items.itemCount > 0) {
            item(contentType = "product_grid_footer", span = StaggeredGridItemSpan.FullLine) {
                LazyVerticalFooterItem(items.loadState, performRetry = { items.retry() })
            }
        }
        // When emptyContent is given, this full-width cell is always added after the footer; what
        // it displays is left to LazyVerticalNetworkLayout.
        if (emptyContent != null) {
            item(contentType = "product_grid_empty", span = StaggeredGridItemSpan.FullLine) {
                LazyVerticalNetworkLayout(items, emptyLayout = emptyContent)
            }
        }
    }
}
