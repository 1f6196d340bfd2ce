/*
 * Renders a feed as a vertical staggered grid inside a pull-to-refresh loader. Rows go in a fixed
 * order: a thin anchor row, an optional banner, the caller's prepended feedItems, then the paged
 * items and a load-state footer. Card clicks become (id, modelType) callbacks, and only paged
 * cards log an exposure event. The grid state is shared between the grid and an effect that
 * scrolls back to the top. An empty-state layout is drawn over the grid when there is nothing to
 * show and loading has finished.
 */
package ixvatra.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import utils.pxToDp
import app.exposure.exposeObserver
import app.feed2.FeedGridDefaults
import app.feed2.FeedItemCard
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.category.ListPage
import app.tracking.EventTracker
import feed.group.FeedItemState
import com.netease.huajia.R
import androidx.paging.compose.LazyPagingItems
import androidx.paging.LoadState

/**
 * Both card sections send onItemClicked the item's id and modelType; onLikeClicked goes to every
 * card unchanged.
 */
@Composable
fun FeedListContent(
    items: LazyPagingItems<FeedItemState>,
    onItemClicked: (itemId: String, modelType: String?) -> Unit,
    onLikeClicked: (itemId: String, isLiked: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    feedItems: List<FeedItemState> = emptyList(),
    banner: @Composable (() -> Unit)? = null,
    onRefresh: () -> Unit = {},
) {
    // Kept across recompositions so the LaunchedEffect below can scroll the same grid.
    val gridState = rememberLazyStaggeredGridState()
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val viewportWidth = LocalConfiguration.current.screenWidthDp.dp
        // The column count comes from the screen width, not this Box's width, minus the side
        // padding on both edges. For example, on a 360dp screen with 12dp padding, gridColumns
        // receives 336dp.
        val columnCount = FeedGridDefaults.gridColumns(viewportWidth - FeedGridDefaults.edgePadding * 2).count

        // onRefresh is forwarded to the loader; this function never calls it itself.
        ListPageLoader(
            items = items,
            enabled = true,
            onRefresh = onRefresh
        ){
            // The start and end padding match the width subtracted when the columns were counted.
            // The bottom padding leaves 96dp of empty space below the footer.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(columnCount),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(
                    start = FeedGridDefaults.edgePadding,
                    end = FeedGridDefaults.edgePadding,
                    bottom = 96.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(FeedGridDefaults.itemSpacing),
                content = {
                    // One-pixel-high anchor row at the top of the grid
                    item(
                        key = "cYR4o7G56PlxXOd1R62ebzYo3xVRmYFI",
                        contentType = "anchor_item_key",
                        span = StaggeredGridItemSpan.FullLine
                    ) {
                        // This row is always index 0, so scrollToItem(0) targets it even when a
                        // banner or prepended items follow.
                        Spacer(modifier = Modifier.fillMaxWidth().height(pxToDp(1)))
                    }

                    if (banner != null) {
                        // SingleLane makes the banner fill one column, not the full width, placed
                        // ahead of the first feed card.
                        item(
                            key = "lbitPrMxaytdG0OCvJG1jcqTzh3HE9Yd",
                            contentType = "feed_banner",
                            span = StaggeredGridItemSpan.SingleLane
                        ) {
                            Box(modifier = Modifier.padding(bottom = FeedGridDefaults.itemSpacing)) {
                                banner()
                            }
                        }
                    }

                    items(
                        count = feedItems.size,
                        key = { index -> "prepended_${feedItems[index].item.id}" },
                        contentType = { "prepended_feed_item_key" }
                    ) { index ->
                        val state = feedItems[index]
                        // Prepended keys carry a "prepended_" prefix so they stay apart from the
                        // paged keys. Lazy grids reject duplicate keys, and the same item could
                        // appear in both lists.
                        Box(modifier = Modifier.padding(bottom = FeedGridDefaults.itemSpacing)) {
                            FeedItemCard(
                                itemState = state,
                                onItemClicked = {
                                    onItemClicked(state.item.id, state.item.modelType)
                                },
                                onLikeClicked = onLikeClicked,
                            )
                        }
                    }

                    items(
                        count = items.itemCount,
                        key = { index ->
                            items.peek(index)?.pagingItemId ?: index
                        },
                        contentType = { "feed_item_key" }
                    ) { index ->
                        val state = items[index] ?: return@items
                        // The key lambda uses peek, which reads without triggering a page load; a
                        // not-yet-loaded slot falls back to its index as the key. items[index] can
                        // trigger loading, and a null placeholder draws nothing until it arrives.
                        Box(modifier = Modifier.padding(bottom = FeedGridDefaults.itemSpacing)) {
                            FeedItemCard(
                                itemState = state,
                                onItemClicked = {
                                    onItemClicked(state.item.id, state.item.modelType)
                                },
                                onLikeClicked = onLikeClicked,
                                modifier = Modifier.exposeObserver(
                                    onExposed = {
                                        EventTracker.logDailyExposure(
                                            context = null,
                                            feedId = state.item.id,
                                            comeFrom = ListPage.DISCOVER_SQUARE,
                                            modelType = state.item.modelType
                                        )
                                    },
                                    tag = state.item.content?.text ?: ""
                                )
                            )
                        }
                    }

                    if (items.itemCount > 0 || feedItems.isNotEmpty()) {
                        // The footer appears only once either list has content. With a null key,
                        // its key depends on its position.
                        item(
                            key = null,
                            contentType = "footer_item_key",
                            span = StaggeredGridItemSpan.FullLine
                        ) {
                            // The footer shows the paging load state, and its retry calls retry()
                            // on the paged items.
                            LazyVerticalFooterItem(
                                loadState = items.loadState,
                                performRetry = { items.retry() },
                            )
                        }
                    }
                }
            )

            // Scroll back to the top when the paging items change
            LaunchedEffect(items) {
                // This runs on first composition and again whenever a new LazyPagingItems instance
                // is passed. Appending pages to the same instance does not restart it.
                gridState.scrollToItem(0)
            }
        }

        // All three conditions must hold: no paged items, refresh not Loading or Error, and no
        // prepended items. Drawn after the loader in the Box, the empty layout sits on top of it.
        if (items.itemCount == 0 && items.loadState.refresh is LoadState.NotLoading && feedItems.isEmpty()) {
            EmptyLayout(
                title = stringResource(R.string.feed_list_empty),
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
