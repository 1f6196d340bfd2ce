/*
 * Shows a user's paged artworks in a vertical staggered grid with a top spacer, one tile per
 * loaded item and a footer for load state and retry. An empty-state layout appears when the first
 * load returns no items. UserArtworkList derives the card width from the screen width and wraps
 * artworkGrid in ListPageLoader. artworkGrid builds the grid plus the empty overlay, and
 * staggeredGridContent adds the spacer, the items and the footer in that order. Each item asks for
 * cover prefetching before drawing its tile, and a click reports the item together with its index.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.artworks.upload.ArtworkItem
import artwork.filter.tabs.drawArtworkItem as ArtworkItemTile
import artwork.filter.tabs.prefetchArtworkItemCover as PrefetchArtworkItemCover
import artwork.ui.ArtworkUiUtil
import androidx.compose.ui.platform.LocalInspectionMode
import app.category.Category
import com.netease.huajia.R
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.layout.LazyVerticalFooterItem as LoadingItem
import com.netease.huajia.R as R2

@Composable
internal fun UserArtworkList(
    artworkItems: LazyPagingItems<ArtworkItem>,
    onItemClicked: (ArtworkItem, Int) -> Unit,
    pageReferer: Category,
    showCover: Boolean,
    modifier: Modifier = Modifier,
    scrollState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    horizontalPadding: Dp = 12.dp,
    columns: Int = ArtworkUiUtil.staggeredSpanCount(LocalConfiguration.current.screenWidthDp.dp.value),
    spacing: Dp = 8.dp,
) {
    val thumbnailWidth = ArtworkUiUtil.staggeredGridItemThumbnailWidth()
    // True under preview tooling. The flag is passed down to getArtworkImageUrl when prefetch URLs
    // are built.
    val inPreview = LocalInspectionMode.current
    // The card width is the screen width minus both side paddings and the gaps between columns,
    // split evenly. For example, a 360.dp screen with 12.dp padding, 8.dp spacing and 2 columns
    // gives (360 - 24 - 8) / 2 = 164.dp. This formula mirrors the grid's contentPadding and
    // horizontalArrangement, so the two must change together.
    val itemWidth =
        (LocalConfiguration.current.screenWidthDp.dp - (horizontalPadding * 2) - spacing * (columns - 1)) / columns

    ListPageLoader(items = artworkItems) {
        artworkGrid(
            columns = columns,
            horizontalPadding = horizontalPadding,
            spacing = spacing,
            modifier = modifier,
            scrollState = scrollState,
            artworkItems = artworkItems,
            thumbnailWidth = thumbnailWidth,
            inPreview = inPreview,
            pageReferer = pageReferer,
            itemWidth = itemWidth,
            onItemClicked = onItemClicked,
            showCover = showCover
        )
    }
}

@Composable
private fun artworkGrid(
    columns: Int,
    horizontalPadding: Dp,
    spacing: Dp,
    modifier: Modifier,
    scrollState: LazyStaggeredGridState,
    artworkItems: LazyPagingItems<ArtworkItem>,
    thumbnailWidth: Int,
    inPreview: Boolean,
    pageReferer: Category,
    itemWidth: Dp,
    onItemClicked: (ArtworkItem, Int) -> Unit,
    showCover: Boolean
) {
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(columns),
        modifier = modifier,
        state = scrollState,
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        verticalItemSpacing = spacing,
        horizontalArrangement = Arrangement.spacedBy(spacing),
    ) {
        staggeredGridContent(
            artworkItems = artworkItems,
            thumbnailWidth = thumbnailWidth,
            inPreview = inPreview,
            pageReferer = pageReferer,
            itemWidth = itemWidth,
            onItemClicked = onItemClicked
        )
    }

    // Empty state is drawn over the grid once the first load finished without items
    if (artworkItems.loadState.refresh is LoadState.NotLoading && artworkItems.itemCount == 0) {
        // The empty layout gets its own scroll state, separate from the grid's. Its title switches
        // on showCover.
        EmptyLayout(
            title = stringResource(if (showCover) R.string.app_empty_cover else R.string.app_empty_default),
            modifier = modifier.verticalScroll(rememberScrollState()),
            painter = painterResource(R2.drawable.empty_state)
        )
    }
}

private fun LazyStaggeredGridScope.staggeredGridContent(
    artworkItems: LazyPagingItems<ArtworkItem>,
    thumbnailWidth: Int,
    inPreview: Boolean,
    pageReferer: Category,
    itemWidth: Dp,
    onItemClicked: (ArtworkItem, Int) -> Unit
) {
    // A fixed key and content type 1 make the 8.dp spacer a single full-width row, kept apart from
    // artwork tiles (type 2) and the footer (type 3). This way compositions are reused only
    // between items of the same type.
    this.item(
        key = "J89TnixuQzvXSLwDKNWV6AadIBy4epjR",
        contentType = 1,
        span = StaggeredGridItemSpan.FullLine,
    ) {
        Spacer(modifier = Modifier.height(8.dp))
    }

    // Keys come from pagingItemId through peek, which reads an item without counting as an access
    // that triggers a load. Stable keys let the grid keep the scroll position and item state when
    // pages arrive.
    this.items(
        count = artworkItems.itemCount,
        key = { itemKey(artworkItems, it) },
        contentType = { contentType(it) }
    ) { index ->
        artworkItem(
            artworkItems = artworkItems,
            index = index,
            thumbnailWidth = thumbnailWidth,
            inPreview = inPreview,
            pageReferer = pageReferer,
            itemWidth = itemWidth,
            onItemClicked = onItemClicked
        )
    }

    // The footer row is added only after at least one item exists. With zero items there is no
    // footer, and artworkGrid may show the empty layout instead.
    if (artworkItems.itemCount > 0) {
        this.item(
            contentType = 3,
            span = StaggeredGridItemSpan.FullLine,
        ) {
            loadingItem(artworkItems)
        }
    }

}

private fun itemKey(artworkItems: LazyPagingItems<ArtworkItem>, index: Int): Any {
    return artworkItems.peek(index)!!.pagingItemId
}

/**
 * All artwork tiles share content type 2, whatever their index.
 */
private fun contentType(index: Int): Any {
    return 2
}

@Composable
private fun artworkItem(
    artworkItems: LazyPagingItems<ArtworkItem>,
    index: Int,
    thumbnailWidth: Int,
    inPreview: Boolean,
    pageReferer: Category,
    itemWidth: Dp,
    onItemClicked: (ArtworkItem, Int) -> Unit
) {
    // Indexing with get, unlike peek, tells the paging source about the access, which can start
    // loading further pages. A null result means nothing is loaded at this index yet: prefetching
    // still runs, but no tile is drawn.
    val artwork = artworkItems[index]

    // Hands PrefetchArtworkItemCover this index with an offset of 6. Each URL to prefetch is built
    // by prefetchKey from the same thumbnail width and preview flag.
    PrefetchArtworkItemCover(
        items = artworkItems,
        index = index,
        offset = 6,
        makeThumbnail = { prefetchKey(thumbnailWidth, inPreview, it) }
    )

    if (artwork != null) {
        ArtworkItemTile(
            item = artwork,
            index = index,
            pageReferer = pageReferer,
            cardWidth = itemWidth,
            onClicked = { clickItem(onItemClicked, artwork, index) }
        )
    }
}

private fun prefetchKey(thumbnailWidth: Int, inPreview: Boolean, itemToPrefetch: ArtworkItem): String {
    return itemToPrefetch.getArtworkImageUrl(thumbnailWidth, inPreview)
}

private fun clickItem(
    onItemClicked: (ArtworkItem, Int) -> Unit,
    artwork: ArtworkItem,
    index: Int
) {
    onItemClicked(artwork, index)
}

@Composable
private fun loadingItem(
    artworkItems: LazyPagingItems<ArtworkItem>
) {
    // LoadingItem receives the whole load state. Its retry action calls LazyPagingItems.retry,
    // which repeats the last failed load.
    LoadingItem(
        loadState = artworkItems.loadState,
        performRetry = { retry(artworkItems) }
    )
}

private fun retry(artworkItems: LazyPagingItems<ArtworkItem>) {
    artworkItems.retry()
}
