/*
 * Shows the artwork browsing history as a paged three-column grid, split into groups under a time
 * heading. ArtworkHistoryList collects the paging items and keeps a derived map from time text to
 * items. Building that map also writes each item's position in the paging snapshot into the item.
 * HistoryGridContent shows an empty layout once loading has finished with no items; otherwise
 * populateHistoryGrid emits a full-width title per group, one cell per item and a footer. Each
 * cell uses its stored position to read the live paging item, so grouping must run before the grid
 * reads those positions.
 */
package browsing.history.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.layout.ListPageLoader
import app.common.TabResources
import app.common.isLoaded
import app.history.ArtworkHistoryItemState
import app.history.BrowsingHistoryViewModel
import app.image.BigGridCard as bigGridCard
import androidx.compose.ui.platform.LocalInspectionMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.media2.AudioType
import app.media3.FileType
import app.res2.DrawableRes
import app.route.ArtworkNavigator
import app.ui.divider.ListDivider as DividerLine
import media.cover.CoverTagState
import media.cover.coverTagModifier
import media.cover.rememberCoverTagSharedState as rememberCoverTagState

@Composable
fun ArtworkHistoryList(
    viewModel: BrowsingHistoryViewModel = viewModel()
) {
    val items = viewModel.artworkHistories.collectAsLazyPagingItems()
    val context = LocalContext.current
    // derivedStateOf reads itemSnapshotList, so the map is rebuilt whenever pages load or change.
    // remember keeps one derived state object across recompositions.
    val groupedMap =
        remember {
            derivedStateOf {
                groupItemsByKey(items)
            }
        }
    val coverTagState = rememberCoverTagState()
    ListPageLoader(items = items) {
        HistoryGridContent(
            pagingItems = items,
            coverTagState = coverTagState,
            context = context,
            groupedItems = groupedMap
        )
    }
}

// Stores each item's position in the paging list, then groups the items by their time text.
private fun groupItemsByKey(
    pagingItems: androidx.paging.compose.LazyPagingItems<ArtworkHistoryItemState>,
): Map<String, List<ArtworkHistoryItemState>> {
    // For example, a snapshot of [A(today), B(today), C(yesterday)] gets indexes 0, 1 and 2. The
    // grouped map is then {today: [A, B], yesterday: [C]}.
    val snapshotList = pagingItems.itemSnapshotList.items
    snapshotList.forEachIndexed { index, item ->
        item.index = index
    }
    // groupBy keeps group keys in the order they first appear, and keeps snapshot order inside
    // each group. The grid's group order therefore follows the paging order.
    return snapshotList.groupBy { it.timeText }
}

@Composable
private fun HistoryGridContent(
    pagingItems: androidx.paging.compose.LazyPagingItems<ArtworkHistoryItemState>,
    coverTagState: CoverTagState,
    context: android.content.Context,
    groupedItems: androidx.compose.runtime.State<Map<String, List<ArtworkHistoryItemState>>>
) {
    // Both conditions are needed: a list that is empty but still loading falls through to the
    // grid. With zero items that grid has no groups and no footer.
    if (pagingItems.loadState.isLoaded() && pagingItems.itemCount == 0) {
        EmptyLayout(
            title = stringResource(TabResources.emptyHistoryText),
            modifier = Modifier
                .fillMaxSize(),
            painter = painterResource(DrawableRes.emptyHistoryIcon),
        )
        return
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        populateHistoryGrid(
            groupedItems = groupedItems,
            pagingItems = pagingItems,
            coverTagState = coverTagState,
            context = context,
        )
    }
}

private fun LazyGridScope.populateHistoryGrid(
    groupedItems: androidx.compose.runtime.State<Map<String, List<ArtworkHistoryItemState>>>,
    pagingItems: androidx.paging.compose.LazyPagingItems<ArtworkHistoryItemState>,
    coverTagState: CoverTagState,
    context: android.content.Context,
) {
    // Map keys are unique, so each time text gives one title item and its key cannot repeat
    // between groups. The position in the loop is used only to tell the first group from the
    // others.
    groupedItems.value.entries.toList().forEachIndexed { index, (timeText, items) ->
        item(key = timeText, span = { GridItemSpan(maxLineSpan) }, contentType = "title") {
            // The spacer and divider go only between groups, so no line appears above the first
            // heading.
            if (index != 0) {
                Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
                DividerLine()
            }
            BrowsingHistoryTimeTitle(
                title = timeText
            )
        }
        items(
            count = items.size,
            key = { items[it].pagingItemId },
            contentType = { "artwork" },
        ) { index ->
            val entry = items[index]
            // groupItemsByKey sets this index for every item that lands in the map, so it is set
            // before the cell reads it.
            val pagingIndex = entry.index!!
            // The check skips entries whose stored position is beyond the current item count. The
            // cell draws the item read from the live paging list, not the grouped entry. Indexing
            // the list this way also tells Paging which position was accessed, which can trigger
            // loading of further pages.
            if (pagingIndex in 0 until pagingItems.itemCount) {
                pagingItems[pagingIndex]?.let { artworkItem ->
                    ArtworkItem(
                        item = artworkItem,
                        coverTagState = coverTagState,
                        onClick = {
                            ArtworkNavigator.openDetail(
                                context = context,
                                artworkId = artworkItem.artwork.id,
                                pageReferer = ListPage.FOOTPRINT
                            )
                        }
                    )
                }
            }
        }
    }
    // The footer shows the paging load state and offers a retry. It is added only when at least
    // one item exists, so an empty list shows no footer.
    if (pagingItems.itemCount > 0) {
        item(key = "hSbkrL2ClllJsNZErhoTc2qCwP09ZNV3", span = { GridItemSpan(maxLineSpan) }, contentType = "footer") {
            LazyVerticalFooterItem(
                loadState = pagingItems.loadState,
                performRetry = { pagingItems.retry() }
            )
        }
    }
}

@Composable
private fun ArtworkItem(
    item: ArtworkHistoryItemState,
    coverTagState: CoverTagState,
    onClick: () -> Unit = {}
) {
    val artwork = item.artwork
    // Builds a watermarked thumbnail URL from the artwork's file URL and pixel size for the
    // browsing-history loading scene. The current inspection-mode flag is passed along with it.
    val imageUrl = ImageUrlBuilder.buildUrlWithWatermark(
        artwork.fileUrl,
        artwork.imageWidth,
        artwork.imageHeight,
        1f,
        1f,
        1f,
        720,
        LoadingScene.BROWSING_HISTORY_ARTWORK,
        LocalInspectionMode.current,
        false,
        null,
    )
    // Modifier order matters here. The bottom padding comes first, so the 20dp gap sits outside
    // the clickable area. aspectRatio comes last, so the card's height equals its width. For
    // example, a 100dp-wide cell gives a 100×100dp clickable card with 20dp of space below it.
    val modifier = Modifier
        .padding(bottom = 20.dp)
        .fillMaxWidth()
        .clickableHuajia(
            label = "作品浏览历史-作品",
            onClick = onClick
        )
        .aspectRatio(1f)
    // The GIF tag is shown only when the artwork's image type is GIF. The media tag type is always
    // NORMAL here.
    bigGridCard(
        null,
        modifier = modifier.coverTagModifier(
            mediaTagType = AudioType.NORMAL,
            showGifTag = artwork.imageType == FileType.GIF,
            coverTagState = coverTagState
        ),
        thumbnailUrl = imageUrl
    )
}
