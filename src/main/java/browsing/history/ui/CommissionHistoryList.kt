/*
 * Shows the paged commission browsing history from the view model as a one-column grid split into
 * date groups. The loaded items are snapshotted, each is stamped with its paging index and grouped
 * by formatted date; every group emits a full-width title followed by its rows, and a load-state
 * footer closes the list. Rows look their data up again through the paging items by that stamped
 * index, so the position must be set before the rows compose. An empty layout covers the grid once
 * a refresh finishes with nothing.
 */
package browsing.history.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.history.BrowsingHistoryViewModel
import app.history.CommissionHistoryState
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.projects.ui.HomeCommissionListItem
import app.res2.DrawableRes
import app.common.TabResources
import app.route.CommissionDetailNavigator
import app.ui.spacer.FilledGroupSpacer
import app.theme.AppTheme

@Composable
fun CommissionHistoryList(
    vm: BrowsingHistoryViewModel = viewModel()
) {
    val items = vm.commissionHistories.collectAsLazyPagingItems()
    val context = LocalContext.current

    // 初始化分组数据
    val groupedItems by remember {
        // derivedStateOf reads the snapshot list, so grouping is recomputed whenever the loaded
        // items change. mapIndexed writes each item's absolute index into its position before
        // groupBy, which keeps first-seen order: dates A, A, B give positions 0, 1, 2 and groups
        // A=[0,1], B=[2].
        derivedStateOf {
            items.itemSnapshotList.items.mapIndexed { index, item ->
                item.apply { this.position = index }
            }.groupBy { it.formattedDate }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        ListPageLoader(items) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(1),
                modifier = Modifier.fillMaxSize()
            ) {
                // Group titles double as item keys, which groupBy keeps unique; the group index
                // lets the first header skip its spacer.
                groupedItems.onEachIndexed { groupIndex, (title, list) ->
                    realCommissionTimeTitle(title, groupIndex)
                    realCommissionContentItems(
                        itemsState = list,
                        lazyListItems = items,
                        context = context
                    )
                }
                // With zero items no footer row is emitted.
                if (items.itemCount > 0) {
                    realCommissionFooterItem(items)
                }
            }
        }

        // The empty layout is shown only once a load has finished with no items, drawn over the
        // grid inside the same Box.
        if (items.loadState.refresh is LoadState.NotLoading && items.itemCount == 0) {
            EmptyLayout(
                modifier = Modifier.fillMaxSize(),
                title = stringResource(TabResources.empty),
                painter = painterResource(DrawableRes.emptyIcon),
            )
        }
    }

}

// 分组标题
private fun LazyGridScope.realCommissionTimeTitle(title: String, index: Int) {
    // Spans the whole line; contentType 0 keeps headers in their own reuse pool, apart from rows
    // (1) and the footer (2).
    this.item(
        key = title,
        span = { GridItemSpan(maxLineSpan) },
        contentType = 0
    ) {
        // Every group after the first gets a spacer above its title.
        if (index != 0) {
            FilledGroupSpacer()
        }
        BrowsingHistoryTimeTitle(
            title,
            modifier = Modifier
                .background(AppTheme.colors.surface),
            padding = PaddingValues(
                start = 12.dp,
                top = 12.dp,
                end = 12.dp,
                bottom = 4.dp
            )
        )
    }
}

// 内容项
private fun LazyGridScope.realCommissionContentItems(
    itemsState: List<CommissionHistoryState>,
    lazyListItems: LazyPagingItems<CommissionHistoryState>,
    context: Context
) {
    val itemsCount = itemsState.size;

    // Keys come from pagingItemId, so ids must be unique across all groups, since a lazy grid
    // rejects duplicate keys.
    this.items(
        count = itemsCount,
        contentType = { 1 },
        key = {itemsState[it].pagingItemId},
    ) { index ->
        @Composable
        fun composeItem(itemsState: CommissionHistoryState, index: Int) {
            val pagingIndex = itemsState.position
            // A stored position past the end (stale after a refresh shrank the list) is skipped.
            if (pagingIndex != null && pagingIndex in 0 until lazyListItems.itemCount) {
                // Reading through the paging items by index, instead of using the grouped copy,
                // lets paging see the access and load further pages as the user scrolls; a null
                // result, such as a placeholder, draws nothing.
                val itemState = lazyListItems[pagingIndex]
                if (itemState != null) {
                    val c = itemState.commission
                    HomeCommissionListItem(
                        name = c.title,
                        description = c.description,
                        media = c.firstCover,
                        card = c.characterCard,
                        minBudgetCents = c.minBudgetCents,
                        maxBudgetCents = c.maxBudgetCents,
                        deadlineTsSecs = c.deadlineTsSecs,
                        applyCountDescription = c.applyCountDescription,
                        businessType = c.artworkPurpose,
                        demanderDescriptionTags = c.demanderDescriptionTags,
                        payMethodLimitTags = c.payMethodLimitTags,
                        spacing = 16.dp
                    ) {
                        // Tapping a row opens that commission's detail by its id.
                        CommissionDetailNavigator.openCommissionDetail(
                            context,
                            c.id
                        )
                    }
                }
            }
        }

        composeItem(itemsState[index], index)
    }
}

// 底部加载状态
private fun LazyGridScope.realCommissionFooterItem(
    lazyListItems: LazyPagingItems<CommissionHistoryState>
) {
    // A fixed key keeps the footer's identity stable across recompositions.
    this.item(
        key = "vyNnJxWL3k5pZcziCA9SBEYghrdKlI6e",
        span = { GridItemSpan(maxLineSpan) },
        contentType = 2
    ) {
        // The retry callback asks paging to repeat the failed load.
        LazyVerticalFooterItem(
            loadState = lazyListItems.loadState,
            { lazyListItems.retry() }
        )
    }
}
