/*
 * Shows the user's collected artworks as a paged staggered grid, where tapping a card emits a
 * route event to open that artwork. CollectedWorkList collects the view model's paging flow and
 * creates the grid state, then passes them to CollectedWorkListContent. That function lays out a
 * full-width spacer, one cell per paged item, a load-state footer, and an empty layout when a
 * finished refresh yields no items. Clicks go through removeItem, which launches on the
 * composition's scope to emit into the view model's events.
 */
package collection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.artworks.upload.ArtworkItem
import app.category.Category
import app.category.ListPage
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.layout.LazyVerticalFooterItem
import preview.isInComposePreviewMode
import artwork.filter.tabs.drawArtworkItem
import artwork.filter.tabs.prefetchArtworkItemCover
import artwork.ui.ArtworkUiUtil
import com.netease.huajia.R
import collection.vm.CollectionRoute
import collection.vm.MyCollectionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun CollectedWorkList(
    viewModel: MyCollectionViewModel = viewModel(),
) {
    // The scope is tied to this composition, so any emission still pending is cancelled when
    // CollectedWorkList leaves the screen.
    val scope = rememberCoroutineScope()
    val items = viewModel.artworkItems.collectAsLazyPagingItems()
    // The grid state is remembered here and passed down, so the scroll position is kept across
    // recompositions of the content.
    val scrollState = rememberLazyStaggeredGridState()
    CollectedWorkListContent(
        items = items,
        onItemClick = { item, _: Int -> removeItem(scope, viewModel, item) },
        category = ListPage.COLLECTION_LIKED_ARTWORK,
        scrollState = scrollState,
    )
}

/**
 * Emits a RouteToArtwork event carrying the clicked artwork's id; it does not change the list or
 * the paging data.
 */
private fun removeItem(
    scope: CoroutineScope,
    viewModel: MyCollectionViewModel,
    item: ArtworkItem,
) {
    // emit can suspend, so it runs in a launched coroutine and the click callback returns at once.
    scope.launch {
        viewModel.events.emit(
            CollectionRoute.RouteToArtwork(item.artwork.id)
        )
    }
}

/**
 * columnCount defaults to ArtworkUiUtil.staggeredSpanCount applied to the current screen width in
 * dp, so the column count follows the device width.
 */
@Composable
private fun CollectedWorkListContent(
    items: LazyPagingItems<ArtworkItem>,
    onItemClick: (ArtworkItem, Int) -> Unit,
    category: Category,
    modifier: Modifier = Modifier,
    scrollState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    horizontalPadding: Dp = 12.dp,
    columnCount: Int = ArtworkUiUtil.staggeredSpanCount(
        LocalConfiguration.current.screenWidthDp.toFloat()
    ),
    verticalSpacing: Dp = 8.dp,
) {
    // This width is used only to build the cover URLs that are handed to the prefetch call below.
    val thumbnailWidth = ArtworkUiUtil.staggeredGridItemThumbnailWidth()
    val isPreview = isInComposePreviewMode
    ListPageLoader(items) {
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(columnCount),
            modifier = modifier.nestedScroll(rememberNestedScrollInteropConnection()),
            state = scrollState,
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            verticalItemSpacing = verticalSpacing,
            horizontalArrangement = Arrangement.spacedBy(verticalSpacing),
        ) {
            // Full-width leading item above the artworks
            item(
                key = "cYR4o7G56PlxXOd1R62ebzYo3xVRmYFI",
                contentType = 1,
                span = StaggeredGridItemSpan.FullLine,
            ) {
                // The spacer has a fixed key and contentType 1. Artwork cells use 2 and the footer
                // uses 3, so the grid only reuses compositions between items of the same kind.
                Spacer(Modifier.fillMaxWidth())
            }
            // Keys come from peek, which reads a loaded item without triggering a page fetch.
            // items[index] in the cell body does signal access, so that Paging can load further
            // pages.
            items(
                count = items.itemCount,
                key = { index: Int -> items.peek(index)!!.pagingItemId },
                contentType = { _: Int -> 2 },
            ) { index: Int ->
                val item = items[index]
                // Runs for each composed cell with offset 6 and a lambda that maps an item to its
                // cover URL at thumbnailWidth.
                prefetchArtworkItemCover(
                    items = items,
                    index = index,
                    offset = 6,
                ) { itemToPrefetch ->
                    itemToPrefetch.getArtworkImageUrl(thumbnailWidth, isPreview)
                }
                // items[index] returns null for a placeholder that is not loaded yet, and in that
                // case the cell draws nothing.
                if (item != null) {
                    drawArtworkItem(
                        item = item,
                        index = index,
                        pageReferer = category,
                    ) {
                        // The index is forwarded, but CollectedWorkList's handler ignores it.
                        onItemClick(item, index)
                    }
                }
            }
            // The footer appears only once at least one item exists. An empty result is shown by
            // EmptyLayout below instead.
            if (items.itemCount > 0) {
                item(
                    contentType = 3,
                    span = StaggeredGridItemSpan.FullLine,
                ) {
                    // The footer gets the paging load state, and its retry action calls
                    // items.retry to repeat failed loads.
                    LazyVerticalFooterItem(
                        loadState = items.loadState,
                        performRetry = items::retry,
                    )
                }
            }
        }
        // The empty layout shows once a finished load has brought nothing, and it overlays the grid
        // inside the loader.
        if (
            items.loadState.refresh is LoadState.NotLoading &&
            items.itemCount == 0
        ) {
            // The empty layout fills the loader area and scrolls with its own remembered scroll
            // state.
            EmptyLayout(
                title = stringResource(R.string.collection_no_artworks),
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            )
        }
    }
}
