/*
 * Shows feed search results as a paged staggered grid. FeedSearchPage waits until the UI state
 * holds paging data, reacts to load requests from that state while visible, and otherwise renders
 * the grid under ListPageLoader with an empty-state overlay. FeedSearchResults sizes the columns
 * and padding, and buildFeedGrid adds one card per paged item plus a footer. The click and like
 * callbacks route to detail navigation and to the state's like methods behind a login check.
 */
package search.topic.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.feed2.FeedGridDefaults as AppSpacing
import app.feed2.FeedItemCard
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.repository2.LoginManager
import com.netease.huajia.R
import app.route.FeedDetailNavigator
import app.category.ListPage
import feed.group.FeedItemState
import search_topic.FeedSearchUIState

@Composable
internal fun FeedSearchPage(
    state: FeedSearchUIState,
    visible: Boolean,
    pagingItems: LazyPagingItems<FeedItemState>? = state.getPagingData()?.collectAsLazyPagingItems()
) {
    val context = LocalContext.current
    val scrollState = rememberLazyStaggeredGridState()
    val configuration = LocalConfiguration.current

    // Handle a pending load request only while the page is visible
    LaunchedEffect(pagingItems, state.isLoading(), visible) {
        if (!state.isLoading() || !visible) return@LaunchedEffect
        // Without paging data the request starts it; with data it reloads from the first page and
        // jumps back to the top, so the old scroll position is not kept.
        if (pagingItems == null) {
            state.initPagingData()
        } else {
            pagingItems.refresh()
            scrollState.scrollToItem(0)
        }
        // Clearing the flag restarts this effect, which then returns at the first check, so each
        // request is handled once.
        state.setLoading(false)
    }

    // Nothing is drawn until paging data exists.
    if (pagingItems == null) return
    val spanCount = feedSpanCount(configuration.screenWidthDp.dp)
    Box(modifier = Modifier.fillMaxWidth()) {
        ListPageLoader(pagingItems, content = {
            FeedSearchResults(
                spanCount = spanCount,
                scrollState = scrollState,
                pagingItems = pagingItems,
                context = context,
                state = state
            )
        })
        val refreshState = pagingItems.loadState.refresh
        // Drawn in the same Box over the list only after a finished refresh returned no items, not
        // while the first load is running.
        if (refreshState is LoadState.NotLoading && pagingItems.itemCount == 0) {
            EmptyLayout(stringResource(R.string.home_search_empty), modifier = Modifier.fillMaxWidth(), painter = painterResource(R.drawable.empty_state))
        }
    }
}

@Composable
private fun FeedSearchResults(
    spanCount: Int,
    scrollState: LazyStaggeredGridState,
    pagingItems: LazyPagingItems<FeedItemState>,
    context: Context,
    state: FeedSearchUIState
) {
    var modifier = Modifier.fillMaxWidth()
    // Grid padding is added only when there are items, so an empty result does not carry it.
    if (pagingItems.itemCount > 0) {
        modifier = with(AppSpacing) { modifier.feedGridPadding() }
    }
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(spanCount),
        modifier = modifier,
        state = scrollState,
        contentPadding = PaddingValues(
            start = AppSpacing.edgePadding,
            end = AppSpacing.edgePadding,
            top = feedGridTopSpacing,
            bottom = feedGridNoBottomSpacing
        ),
        verticalItemSpacing = AppSpacing.itemSpacing,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemSpacing)
    ) {
        buildFeedGrid(pagingItems, context, state, this)
    }
}

private val feedGridTopSpacing = 8.dp
private val feedGridNoBottomSpacing = 0.dp

@Composable
private fun feedSpanCount(screenWidth: Dp): Int {
    // Edge padding is removed on both sides before choosing columns; with 16dp padding, a 360dp
    // screen passes 328dp.
    val availableWidth = screenWidth - AppSpacing.edgePadding * 2
    return AppSpacing.gridColumns(availableWidth).count
}

private fun buildFeedGrid(
    pagingItems: LazyPagingItems<FeedItemState>,
    context: Context,
    state: FeedSearchUIState,
    scope: LazyStaggeredGridScope
) {
    scope.items(
        count = pagingItems.itemCount,
        key = { index -> feedItemKey(pagingItems, index) },
        contentType = { index -> feedContentType(index) }
    ) { index ->
        renderFeedItem(pagingItems, context, state, this, index)
    }
    // The footer exists only with at least one item and spans every column.
    if (pagingItems.itemCount > 0) {
        scope.item(key = null, contentType = "footer", span = StaggeredGridItemSpan.FullLine) {
            FeedItemContent(pagingItems).renderItem(this)
        }
    }
}

private fun feedItemKey(pagingItems: LazyPagingItems<FeedItemState>, index: Int): Any {
    // peek reads without asking Paging to load; placeholders or items without a pagingItemId fall
    // back to their index.
    return pagingItems.peek(index)?.item?.pagingItemId ?: index
}

/**
 * One content type for every card lets the grid reuse card compositions across positions.
 */
private fun feedContentType(index: Int): Any = "feed"

@Composable
private fun renderFeedItem(
    pagingItems: LazyPagingItems<FeedItemState>,
    context: Context,
    state: FeedSearchUIState,
    scope: LazyStaggeredGridItemScope,
    index: Int
) {
    // Indexing through get lets Paging load further pages near this position; a null placeholder
    // draws nothing.
    val item = pagingItems[index] ?: return
    val onItemClick = { id: String -> openFeedDetail(context, item, id) }
    val onLike = { id: String, isLike: Boolean -> setFeedSelected(state, id, isLike) }
    FeedItemCard(itemState = item, onItemClicked = onItemClick, onLikeClicked = onLike)
}

private fun openFeedDetail(context: Context, item: FeedItemState, it: String) {
    FeedDetailNavigator.open(
        context,
        item.item.id,
        ListPage.DISCOVER_SEARCH,
        item.item.modelType
    )
}

private fun setFeedSelected(state: FeedSearchUIState, id: String, isLike: Boolean) {
    // When redirectToLoginIfNeeded returns true, no like state is changed.
    if (LoginManager.redirectToLoginIfNeeded()) return
    if (isLike) {
        state.dislikeFeed(id)
    } else {
        state.likeFeed(id)
    }
}
