/*
 * Lays out the feed body: a staggered grid of paged cards inside an outer scrolling column,
 * wrapped in ListPageLoader whose refresh calls onRetry, with an empty hint drawn on top. A nested
 * scroll connection hands upward drags to the outer column until it can go no further, and only
 * then lets the grid move. The grid holds a top spacer, one card per paged item, and a load-state
 * footer once items exist.
 */
package welvelia.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import com.netease.huajia.compose_utils.ext.itemWithStringType
import app.feed2.FeedItemCard
import app.feed2.FeedGridDefaults
import com.netease.huajia.R
import feed.group.FeedItemState

/**
 * 作品列表主体内容。
 * 包含嵌套滚动衔接、列表渲染以及空数据提示
 */
@Composable
internal fun WelveLiaListContent(
    items: LazyPagingItems<FeedItemState>,
    outColumnScrollState: ScrollState,
    onItemClicked: (String) -> Unit,
    onLikeClicked: (String, Boolean) -> Unit,
    onRetry: () -> Unit = {},
    scrollState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    modifier: Modifier = Modifier,
) {
    // Columns follow the screen width minus edge padding on both sides; with a 360dp screen and
    // 12dp edgePadding, gridColumns would receive 336dp.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val columns = FeedGridDefaults.gridColumns(
        screenWidthDp.dp - FeedGridDefaults.edgePadding * 2
    ).count

    // 在 composable 级创建 NestedScrollConnection，附加到 LazyVerticalStaggeredGrid。
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Upward drags (negative y) go first to the outer column while it can still move
                // forward. dispatchRawDelta scrolls forward on a positive value and returns what
                // it used, so a drag of -30 with 10px left reports (0, -10) and leaves -20 for the
                // grid.
                if (outColumnScrollState.canScrollForward) {
                    if (available.y < 0f) { // 向上滚动（内容向上移动）
                        // 优先由外层列消费滚动
                        val consumed = outColumnScrollState.dispatchRawDelta(-available.y)
                        return Offset(0f, -consumed)
                    }
                }
                // Downward drags, or any drag once the column reaches its end, are left wholly to
                // the grid.
                return Offset.Zero
            }
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        // Refresh is allowed only while the outer column is at its top.
        ListPageLoader(
            items,
            enabled = !outColumnScrollState.canScrollBackward,
            onRefresh = onRetry,
        ) {
            FeedCardItem(
                columns,
                nestedScrollConnection,
                scrollState,
                items,
                onItemClicked,
                onLikeClicked,
            )
        }
        // 加载完成但没有数据时显示空提示
        if (items.loadState.refresh is LoadState.NotLoading && items.itemCount == 0) {
            // Drawn only after a refresh finished with no items; while loading or after an error
            // no hint appears.
            EmptyLayout(stringResource(R.string.empty_content), Modifier.fillMaxSize())
        }
    }
}

@Composable
private fun FeedCardItem(
    columns: Int,
    nestedScrollConnection: NestedScrollConnection,
    scrollState: LazyStaggeredGridState,
    items: LazyPagingItems<FeedItemState>,
    onItemClicked: (String) -> Unit,
    onLikeClicked: (String, Boolean) -> Unit,
) {
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(columns),
        modifier = Modifier.fillMaxSize()
            .nestedScroll(nestedScrollConnection),
        state = scrollState,
        contentPadding = PaddingValues(
            start = FeedGridDefaults.edgePadding,
            end = FeedGridDefaults.edgePadding,
            bottom = 16.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(FeedGridDefaults.itemSpacing),
    ) {
        // 瀑布流顶部额外一个空间用于占位
        itemWithStringType("anchor-item-content-type") {
            // This slot comes before the cards, so every card sits one grid position lower.
            StaggeredSpacerItem().renderSpacer()
        }
        // When the item, its inner item or pagingItemId is null, the index serves as the key.
        items(
            count = items.itemCount,
            // key 使用 peek 读取，避免触发分页加载
            key = { index ->
                val item = items.peek(index)
                item?.item?.pagingItemId ?: index
            },
        ) { index ->
            val item = items[index] ?: return@items
            // The indexed read just above tells paging which positions are shown and may start the
            // next page load; null placeholders render nothing.
            FeedItemCard(
                itemState = item,
                onItemClicked = onItemClicked,
                onLikeClicked = onLikeClicked,
                modifier = Modifier.padding(bottom = FeedGridDefaults.itemSpacing),
            )
        }
        // footer loading state
        if (items.itemCount > 0) {
            // Added only once items exist, so an empty result shows EmptyLayout instead of a
            // footer.
            itemWithStringType("footer_item_key") {
                LoadStateFooterItem(items).renderFooter()
            }
        }
    }
}
