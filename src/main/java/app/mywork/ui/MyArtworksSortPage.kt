/*
 * Shows a screen where the user reorders their own artworks by long-press dragging in a two-column
 * grid. Paged artworks come from the view model, and a separate SortItem list, also held by the
 * view model, sets the display order; each SortItem's id is a position into the loaded paged
 * artworks. Drags go to the view model's move. Whenever the loaded count changes, an effect either
 * resets the sort list or passes it the loaded snapshot. The Complete action appears only while at
 * least one artwork is loaded.
 */
package app.mywork.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.core.model.artwork.Artwork
import lanvatro.LanvaTroViewModel
import lanvatro.LanvaTroViewModel.SortItem
import app.button2.AppButtonXS as appButtonXs
import appbar.AppCommonTopAppBar
import app.common.isLoaded as isLoadFinished
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.image.Thumbnail as thumbnail
import app.list.DraggableItem as GridDraggableItem
import app.list.gridDragGestures as listDragGestures
import app.list.rememberGridDragDropState
import sortorder.LongPressDragSortTip
import app.theme.AppTheme
import artwork.ui.ArtworkUiUtil
import compose.paddingAllInt
import com.netease.huajia.R
import com.netease.huajia.R as BaseR

/**
 * Used as the page's horizontal padding on each side, so the cell width calculation below
 * subtracts it twice.
 */
private val gridSpacing = 12.dp

@Composable
fun MyArtworksSortPage(
    onBackClicked: () -> Unit,
    onCompleteClicked: () -> Unit,
    viewModel: LanvaTroViewModel = viewModel()
) {
    // Each composable reads this one paging stream, so the top bar, the grid and the effect all
    // see the same item count.
    val artworks = viewModel.artworks().collectAsLazyPagingItems()

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.my_artworks_sort_title),
                onNavigationClick = onBackClicked,
                actions = {
                    if (artworks.itemCount > 0) {
                        // Hidden while itemCount is zero, so completing an empty ordering is never
                        // offered.
                        appButtonXs(
                            text = stringResource(BaseR.string.complete),
                            modifier = Modifier.paddingAllInt(8),
                            onClick = onCompleteClicked,
                        )
                    }
                }
            )
        },
        content = { innerPadding ->
            val contentPadding = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = gridSpacing)

            Column(
                modifier = contentPadding,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LongPressDragSortTip(padding = PaddingValues(top = 4.dp, bottom = 8.dp))
                // Read on each recomposition, so the grid draws whatever order the view model
                // currently holds.
                val items = viewModel.items()

                // isValid looks up viewModel.items() again at drag time instead of using the
                // captured list, so a drag is checked against the latest order.
                ArtworkList(
                    artworks = artworks,
                    items = items,
                    onMove = { from, to -> viewModel.move(from, to) },
                    isValid = { index -> index in viewModel.items().indices }
                )

                // Reset items when there are no artworks, otherwise reorder items from the loaded artworks whenever the item count changes.
                LaunchedEffect(artworks.itemCount) {
                    if (artworks.itemCount <= 0) {
                        viewModel.reset()
                    } else {
                        // Only the items loaded so far are passed, so the sort list grows as
                        // further pages arrive and raise itemCount.
                        viewModel.reorder(artworks.itemSnapshotList.items)
                    }
                }

            }
        }
    )
}

@Composable
private fun ArtworkList(
    artworks: LazyPagingItems<Artwork>,
    items: List<SortItem>,
    onMove: (from: Int, to: Int) -> Unit,
    isValid: (Int) -> Boolean
) {
    ListPageLoader(
        items = artworks,
        enabled = false
    ) {
        val lazyGridState = rememberLazyGridState()
        val gridDragDropState = rememberGridDragDropState(
            gridState = lazyGridState,
            onMove = onMove,
            0f,
            0f,
            canDrag = isValid
        )

        // Uses the whole screen width, not the measured width of the grid.
        val configuration = LocalConfiguration.current
        val itemSpacing = 8.dp
        // Example: on a 360dp screen, (360 - 12 * 2) - 8 * 1 = 328dp, divided by 2 gives 164dp per
        // cell; that value is also the thumbnail's default height, so cells start out square.
        val columnCount = 2
        // Cell width: screen width minus the page padding on both sides and the gaps between columns.
        val itemWidth =
            ((configuration.screenWidthDp.dp - gridSpacing * columnCount) - itemSpacing * (columnCount - 1)) / columnCount


        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount),
            state = lazyGridState,
            modifier = Modifier.fillMaxSize().listDragGestures(dragDropState = gridDragDropState),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            verticalArrangement = Arrangement.spacedBy(itemSpacing)
        ) {

            // Each SortItem is its own key, so a cell keeps its state while it moves; lazy grid
            // keys must be unique, so the list cannot hold two equal SortItems.
            items(
                count = items.size,
                key = { index -> items[index] },
                contentType = { 1 }
            ) { index ->
                val item = items[index]
                // Skip entries that point outside the loaded artworks.
                if (item.id < 0 || item.id > artworks.itemCount - 1) return@items

                // peek reads a loaded item without telling Paging it was accessed; a null
                // placeholder leaves the cell empty.
                val artwork = artworks.peek(item.id) ?: return@items

                // prefetch
                artworks[index.coerceIn(0, artworks.itemCount - 1)]

                // The drag state works in grid positions (index), not in artwork ids; while
                // dragged, the thumbnail animates up to 1.15 times its size and back to 1 on
                // release.
                GridDraggableItem(
                    dragDropState = gridDragDropState,
                    index = index
                ) { isDragging ->
                    val scale by animateFloatAsState(if (isDragging) 1.15f else 1f, label = "")
                    // The thumbnail URL is built from the file URL and the image's own size, and
                    // the full file URL is passed alongside it.
                    val thumbnailUrl = ArtworkUiUtil.myWorksThumbnail(
                        artwork.fileUrl,
                        artwork.imageWidth,
                        artwork.imageHeight
                    )
                    thumbnail(
                        url = thumbnailUrl,
                        originalUrl = artwork.fileUrl,
                        width = itemWidth,
                        defaultHeight = itemWidth,
                        modifier = Modifier.scale(scale),
                        imageRequestModifier = Modifier.border(
                            0.5.dp,
                            AppTheme.colors.onSurface.copy(alpha = 0.1f),
                            RoundedCornerShape(4.dp)
                        ),
                        loadingAlignment = Alignment.TopCenter,
                    )
                }
            }

            // The footer is added only when there are sort entries, so an empty list shows just
            // the empty layout below.
            if (items.isNotEmpty()) {
                // The fixed string key cannot clash with the SortItem keys, and contentType 2
                // stops the footer from reusing artwork cell compositions.
                item(
                    key = "FfHeLyaRSHVMwTeI4r4w3Mmx98oRNBzt",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = { 2 }
                ) {
                    // Shows the paging load state and retries the failed load when tapped.
                    LazyVerticalFooterItem(artworks.loadState, { artworks.retry() })
                }
            }
        }

        // Drawn after the grid only once loading has finished with zero items, so it does not
        // flash during the first load.
        if (artworks.loadState.isLoadFinished() && artworks.itemCount == 0) {
            EmptyLayout(
                title = stringResource(R.string.my_artworks_sort_empty),
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
