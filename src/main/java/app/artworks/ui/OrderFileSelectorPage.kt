/*
 * Shows a three-column paged grid of order files for the bought or sold tab and lets the user pick
 * files, up to a limit read from the view model's launch args. The tab decides which tab list,
 * selected-tab state and paging flow the page reads. Clicking a tab stores the choice and asks the
 * view model to refresh the list. Refresh signals from the view model are passed to
 * OrderTabCollector, which reloads the paging items. The picked files live in
 * viewModel.artworkPages and are matched by pagingItemId, and each cell reads that list to draw
 * its checked, dimmed state.
 */
package app.artworks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R
import app.common.showToast
import app.feed2.FeedGridDefaults as Dimens
import app.image.bigGridCard
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.artwork.viewer.OrderFileSelectorViewModel
import app.order.file.BaseOrderFile
import app.theme.AppTheme
import com.netease.huajia.R as UiR
import orderfile.OrderFileType

/**
 * A square grid cell showing the file image with a checkbox in the top-end corner, where the whole
 * square is the click target.
 */
@Composable
private fun ArtworkItem(
    modifier: Modifier = Modifier,
    item: BaseOrderFile,
    onClick: (() -> Unit),
    selected: Boolean
) {

    // aspectRatio(1f) makes the cell as tall as its grid column is wide.
    Box(modifier.aspectRatio(1f).clickable(onClick = onClick)) {
        bigGridCard(
            url = item.fileUrl,
            modifier = Modifier.fillMaxSize(),
            cornerRadius = 0.dp,
        )

        // Dim the image while it is selected
        if (selected) {
            Box(
                Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.5f))
            )
        }

        // Drawn after the dim layer, so the checkbox stays on top of it and is not darkened.
        AppCheckBox(
            checked = selected,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp),
            iconSize = 24.dp
        )
    }

}

@Composable
fun OrderFileSelectorPage(
    modifier: Modifier = Modifier,
    tab: OrderFileType,
    viewModel: OrderFileSelectorViewModel = viewModel()
) {
    val context = LocalContext.current
    // Bought files use the status tabs and sold files use the filter tabs, and each pairs the tab
    // list with the mutable state that holds the chosen tab.
    val (list, selectedTab) = when(tab){
        OrderFileType.ORDER_FILE_BOUGHT -> viewModel.statusTabs.value to viewModel.selectedStatusTab
        OrderFileType.ORDER_FILE_SOLD -> viewModel.filterTabs.value to viewModel.selectedFilterTab
    }

    val pagingItems = when(tab){
        OrderFileType.ORDER_FILE_BOUGHT -> viewModel.boughtPagingFlow.collectAsLazyPagingItems()
        OrderFileType.ORDER_FILE_SOLD -> viewModel.soldPagingFlow.collectAsLazyPagingItems()
    }
    // Remembered here so that the collector below can scroll the same grid this page draws.
    val gridState = rememberLazyGridState()
    // Refresh the list on each signal; a true signal also scrolls back to the top
    LaunchedEffect(tab) {
        // Keyed on tab, so a tab change restarts collection with a collector built around the new
        // tab's paging items.
        viewModel.refreshSignals.collect(
            OrderTabCollector(
                items = pagingItems,
                gridState = gridState
            )
        )
    }

    // This is the same list object as viewModel.artworkPages, so the click handler below checks
    // the current selection.
    val selectedFiles = viewModel.artworkPages
    val maxSelectCount = viewModel.launchArgs.maxSelectCount

    Column(
        modifier = modifier
    ) {


        // With one tab or none there is nothing to switch between, so the toolbar is left out.
        if (list.size > 1)
            AppSecondaryToolbar(
                tabs = list,
                selectedTab = selectedTab.value,
                onTabClick = { clickedTab ->
                    selectedTab.value = clickedTab
                    viewModel.refreshList(true)
                }
            )


        // Tab content with empty state
            Box(modifier = Modifier.weight(1f)) {
                ListPageLoader(
                    items = pagingItems,
                    enabled = false
                ) {

                    // Fixed at three columns, with the same spacing between rows and between
                    // columns.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        state = gridState,
                        horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
                        verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)
                    ) {
                        // Keys are read with peek, which does not trigger a page load, while the
                        // content below uses get, which lets Paging load more pages as the user
                        // scrolls.
                        items(
                            count = pagingItems.itemCount,
                            key = { index: Int ->
                                val item = pagingItems.peek(index)
                                item!!.pagingItemId
                            },
                            contentType = { 1 }
                        ) { index ->
                            val item = pagingItems[index]!!
                            // Matched by pagingItemId, so an item stays checked after a refresh
                            // creates new item objects.
                            val selected =
                                viewModel.artworkPages
                                    .any { it.pagingItemId == item.pagingItemId }


                            // A click toggles the item. For example, with a limit of 3 and two
                            // files picked, tapping a new file adds a third, and tapping a fourth
                            // then only shows the toast. Tapping a checked file always removes it,
                            // even when the limit has been reached.
                            ArtworkItem(
                                item = item.file,
                                onClick = {
                                    val alreadySelected = selectedFiles.any { item.pagingItemId == it.pagingItemId }
                                    if (alreadySelected) {
                                        viewModel.artworkPages.removeAll { it.pagingItemId == item.pagingItemId }
                                    } else {
                                        when {
                                            // Single choice: the new item replaces the previous one
                                            maxSelectCount == 1 -> {
                                                viewModel.artworkPages.clear()
                                                viewModel.artworkPages.add(item)
                                            }
                                            // The limit is full, so the toast is shown and the
                                            // selection stays as it is.
                                            selectedFiles.size == maxSelectCount ->  showToast(
                                                context,
                                                viewModel.launchArgs.maxSelectableCountLimitToast
                                            )

                                            else ->
                                                viewModel.artworkPages.add(item)
                                        }
                                    }
                                },
                                selected = selected,
                            )
                        }



                        // The footer shows the append load state and a retry action, and it spans
                        // all three columns. It is left out while the grid is empty so that it
                        // does not sit over the empty state.
                        if (pagingItems.itemCount > 0) {
                            item(
                                key = "GhoAD6lJKmuxdr9Vake4L1MZNCIPst53",
                                span = { GridItemSpan(maxLineSpan) },
                                contentType = 2
                            ) {
                                LazyVerticalFooterItem(
                                    loadState = pagingItems.loadState,
                                    performRetry = { pagingItems.retry() }
                                )
                            }
                        }
                    }



                }

                // The empty layout is shown only once a refresh has finished with zero items, not
                // while the first load is running or has failed. It is placed after the loader, so
                // it is drawn on top of it.
                if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount == 0) {
                    EmptyLayout(
                        modifier = Modifier.fillMaxSize(),
                        painter = painterResource(UiR.drawable.ic_empty),
                        title = stringResource(R.string.order_file_empty)
                    )
                }
            }


    }

}
