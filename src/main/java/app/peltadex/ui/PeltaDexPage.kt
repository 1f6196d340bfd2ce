/*
 * Renders a paged list of roll products under a toolbar with tabs, a clear button and a sort
 * entrance, all bound to one PeltaDexViewModel. Choosing a tab writes selectedTab and asks the
 * view model to refresh. Each RefreshEvent on refreshChannel then reloads the paging items and
 * scrolls back to the top. The clear button and the sort entrance only set flags on
 * viewModel.loading, and nothing in this file reads those flags back.
 */
package app.peltadex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppIconButton
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.layout.Tab
import app.peltadex.viewmodel.PeltaDexViewModel
import app.peltadex.viewmodel.RefreshEvent
import app.res2.DrawableRes
import app.theme.AppTheme
import kotlinx.coroutines.flow.filterIsInstance
import sortorder.SortEntrance

/**
 * The tab is stored before refreshPage so the refresh sees the new selection.
 */
private fun selectFilter(
    viewModel: PeltaDexViewModel,
    it: Tab
) {
    viewModel.selectedTab.value = it
    viewModel.refreshPage()
}

/**
 * Sets firstFlag to true and never resets it here, so a second click changes nothing until other
 * code sets it back to false.
 */
private fun openClearDialog(viewModel: PeltaDexViewModel) {
    viewModel.loading.firstFlag.value = true
}

/**
 * Works like openClearDialog, but sets secondFlag instead.
 */
private fun openConfirmDialog(viewModel: PeltaDexViewModel) {
    viewModel.loading.secondFlag.value = true
}

@Composable
fun PeltaDexPage(
    viewModel: PeltaDexViewModel,
    onBuyClicked: (String) -> Unit,
    onItemClicked: (String) -> Unit,
) {
    val items = viewModel.rollProducts.flow.collectAsLazyPagingItems()
    val lazyListState = rememberLazyListState()
    // Keyed on Unit, so one collector lives for as long as the page is in composition, and events
    // sent while it is not collecting are not seen here.
    LaunchedEffect(Unit) {
        viewModel.refreshChannel
            .filterIsInstance<RefreshEvent>()
            .collect {
                items.refresh()
                // Scrolling to index 0 moves to the empty leading item, which is the very top of
                // the list.
                lazyListState.scrollToItem(0, 0)
            }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SortAndFilterBar(
            viewModel = viewModel,
        )
        ListPageLoader(items) {
            LazyColumn(
                state = lazyListState,
            ) {
                item(contentType = 0) {

                }
                // Keys come from peek, so building them does not trigger page loads. A null
                // placeholder would throw on the non-null assertion.
                items(
                    count = items.itemCount,
                    key = { items.peek(it)!!.pagingItemId },
                    contentType = { 1 },
                ) { index ->
                    val product = items[index]
                    // A slot that is not loaded yet returns null and renders nothing.
                    if (product != null) {
                        RollProductItem(
                            rollProduct = product,
                            onItemClicked = { onItemClicked(product.product.id) },
                            onBuyClicked = { onBuyClicked(product.product.id) },
                        )
                    }
                }
                // The footer that shows append progress and retry appears only after at least one
                // item exists.
                if (items.itemCount > 0) {
                    item(contentType = 2) {
                        LazyVerticalFooterItem(
                            loadState = items.loadState,
                            performRetry = {
                                items.retry()
                            }
                        )
                    }
                }
            }
            // The empty layout shows only when the refresh has finished without error and produced
            // zero items, so it stays hidden during loading and after failures.
            if (items.loadState.refresh is LoadState.NotLoading && items.itemCount == 0) {
                EmptyLayout(title = "暂无参与抽选", modifier = Modifier.fillMaxSize())
            }
        }
    }
}

@Composable
private fun SortAndFilterBar(
    modifier: Modifier = Modifier, viewModel: PeltaDexViewModel
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 4.dp, end = 6.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppSecondaryToolbar(
            modifier = Modifier.weight(1f),
            selectedTab = viewModel.selectedTab.value,
            tabs = viewModel.tabs,
            onTabClick = { selectFilter(viewModel, it) },
        )

        // The icon is tinted with onBackground at the theme's text alpha.
        AppIconButton(
            icon = DrawableRes.clearIcon,
            contentDescription = null,
            padding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
            color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.alphas.textOnBackground),
            onClick = { openClearDialog(viewModel) })

        SortEntrance(
            isSelected = viewModel.sortType.value != viewModel.filterSortType.value,
            onClicked = { openConfirmDialog(viewModel) },
            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
        )

    }
}
