/*
 * Builds the order files screen: a top bar of main tabs over a horizontal pager with one page per
 * tab. Each page shows the bought or sold list, depending on which OrderFileType its tab id
 * matches. The pager and the view model's selected tab stay in step both ways: changing page
 * writes selectedTabState, and SwitchTab events scroll the pager. Each list page lays out its
 * loaded items as date-titled groups in a three-column grid. RefreshPage events and secondary tab
 * changes send the matching grid to the top and reload it.
 */
package app.artworks.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppTopBar
import app.artwork.viewer.OrderFilesViewModel.OrderFilesEvent
import app.artwork.viewer.OrderFilesViewModel
import app.button2.AppUpIcon
import app.dialog.showLoadingDialog
import app.layout.AppScaffold
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader as PagingRefreshLayout
import app.layout.Tab
import app.layout.mainPagerTabs
import orderfile.OrderFileItem
import com.netease.huajia.R
import app.theme.AppTheme
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import orderfile.OrderFileType

/**
 * Collects toastMessages while this stays in composition. The Unit key starts the collection once
 * and does not restart it on recomposition.
 */
@Composable
private fun HandleToast(viewModel: OrderFilesViewModel = viewModel()) {
    val context = LocalContext.current

    LaunchedEffect(Unit) {
        viewModel.toastMessages.collect(ToastCollector(context))
    }
}

/**
 * Bought list page, fed entirely by viewModel.itemListener. Tapping a secondary tab writes
 * straight into that source's selectedTab, and PageContent reacts to that by scrolling up and
 * refreshing.
 */
@Composable
private fun OrderFilesBoughtPage(
    viewModel: OrderFilesViewModel,
    tab: Tab,
    onItemClicked: (Int, List<OrderFileItem>) -> Unit,
) {
    val typeSource = viewModel.itemListener

    Column(modifier = Modifier.fillMaxSize()) {
        AppSecondaryToolbar(
            tabs = typeSource.tabs.value,
            selectedTab = typeSource.selectedTab.value,
            onTabClick = { newType -> typeSource.selectedTab.value = newType },
        )

        PageContent(
            viewModel = viewModel,
            tab = tab,
            selectedTab = typeSource.selectedTab.value,
            items = typeSource.pagingData.collectAsLazyPagingItems(),
            monthlyCounts = typeSource.monthlyCounts.value,
            onItemClicked = onItemClicked,
        )
    }
}

/**
 * @param onBack 返回上一页
 * @param onItemClicked item点击跳转大图
 */
@Composable
fun OrderFilesPage(
    onBack: () -> Unit = {},
    onItemClicked: (index: Int, items: List<OrderFileItem>) -> Unit,
    viewModel: OrderFilesViewModel = viewModel(),
) {
    AppScaffold(
        topBar = { OrderFilesTopBarSlot(viewModel, onBack) },
        content = { innerPadding -> OrderFilesContent(viewModel, onItemClicked, innerPadding) }
    )
}

@Composable
private fun OrderFilesTopBarSlot(
    viewModel: OrderFilesViewModel,
    onBack: () -> Unit
) {
    AppTopBar(
        title = { TopBarTabs(viewModel) },
        navigationIcon = { TopBarBackButton(onBack) },
        containerColor = MaterialTheme.colors.surface,
        elevation = 0.dp
    )
}

/**
 * Tab clicks go through switchTab instead of changing the selection here. The pager moves only
 * when a SwitchTab event reaches OrderFilesContent.
 */
@Composable
private fun TopBarTabs(viewModel: OrderFilesViewModel) {
    mainPagerTabs(
        tabs = viewModel.tabs.value,
        selectedTab = viewModel.selectedTabState.value,
        onTabChanged = { clickedTab -> viewModel.switchTab(clickedTab) }
    )
}

@Composable
private fun TopBarBackButton(onBack: () -> Unit) {
    AppUpIcon(onClick = onBack)
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun OrderFilesContent(
    viewModel: OrderFilesViewModel,
    onItemClicked: (Int, List<OrderFileItem>) -> Unit,
    innerPadding: PaddingValues
) {
    val pagerState = rememberPagerState { viewModel.tabs.value.size }

    // Runs on each current page change and writes that page's tab into selectedTabState. The cast
    // requires selectedTabState to be a MutableState at runtime; otherwise it throws.
    LaunchedEffect(pagerState.currentPage) {
        (viewModel.selectedTabState as MutableState<Tab>).value = viewModel.tabs.value[pagerState.currentPage]
    }

    LaunchedEffect(Unit) {
        // collectLatest drops an unfinished page animation when a newer SwitchTab arrives, so the
        // pager ends on the latest requested tab.
        viewModel.events
            .filterIsInstance<OrderFilesEvent.SwitchTab>()
            .collectLatest { event ->
                val index =
                    viewModel.tabs.value.indexOfFirst { it.id == event.tab.id }
                // Tabs are matched by id. With tabs [bought, sold], a SwitchTab for sold gives
                // index 1 and animates to page 1; an unknown id gives -1 and is ignored.
                if (index != -1) {
                    pagerState.animateScrollToPage(index)
                }
            }
    }

    // One page beyond the visible one stays composed, so a neighbouring list keeps its paging
    // collection and scroll state during swipes.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        beyondViewportPageCount = 1
    ) { currentPage ->
        HorizontalPageContent(viewModel, onItemClicked, currentPage)
    }

    HandleToast()
    ArtworkUnablePreviewTipDialog(viewModel)

    showLoadingDialog(viewModel.savingState.value, viewModel.loadingMessage.value)
}

/**
 * Resolves the page's tab to an OrderFileType by id. Every tab id must match an enum id, because a
 * miss makes the !! throw.
 */
@Composable
private fun HorizontalPageContent(
    viewModel: OrderFilesViewModel,
    onItemClicked: (Int, List<OrderFileItem>) -> Unit,
    currentPage: Int
) {
    when (OrderFileType.values().firstOrNull { it.id == viewModel.tabs.value[currentPage].id }!!) {
        OrderFileType.ORDER_FILE_BOUGHT -> {
            OrderFilesBoughtPage(
                viewModel,
                viewModel.tabs.value[currentPage],
                onItemClicked,
            )
        }

        OrderFileType.ORDER_FILE_SOLD -> OrderFilesSoldPage(
            viewModel,
            viewModel.tabs.value[currentPage],
            onItemClicked,
        )
    }
}

/**
 * Sold list page, laid out like the bought page but fed by viewModel.actionListener.
 */
@Composable
private fun OrderFilesSoldPage(
    viewModel: OrderFilesViewModel,
    tab: Tab,
    onItemClicked: (Int, List<OrderFileItem>) -> Unit,
) {
    val typeSource = viewModel.actionListener

    Column(modifier = Modifier.fillMaxSize()) {
        AppSecondaryToolbar(
            tabs = typeSource.tabs.value,
            selectedTab = typeSource.selectedTab.value,
            onTabClick = { newType -> typeSource.selectedTab.value = newType },
        )

        PageContent(
            viewModel = viewModel,
            tab = tab,
            selectedTab = typeSource.selectedTab.value,
            items = typeSource.pagingData.collectAsLazyPagingItems(),
            monthlyCounts = typeSource.monthlyCounts.value,
            onItemClicked = onItemClicked,
        )
    }
}

/**
 * The tab parameter decides which RefreshPage events belong to this page. A change of selectedTab,
 * the secondary tab, triggers a reload.
 */
@Composable
private fun PageContent(
    viewModel: OrderFilesViewModel,
    tab: Tab,
    selectedTab: Tab,
    items: LazyPagingItems<OrderFileItem>,
    monthlyCounts: Map<String, Int>,
    onItemClicked: (Int, List<OrderFileItem>) -> Unit
) {
    val gridState = rememberLazyGridState()
    // Recomputed whenever the loaded snapshot changes, without triggering page loads. groupBy
    // keeps first-appearance order, so titles [A, A, B, A] give A with three items, then B with
    // one.
    val grouped by remember {
        derivedStateOf { items.itemSnapshotList.items.groupBy { it.dateTitle } }
    }

    // Also runs on first composition, so entering a page starts at the top with a refresh. Later
    // runs follow each secondary tab change.
    LaunchedEffect(selectedTab) {
        gridState.scrollToItem(0)
        items.refresh()
    }

    // 收到当前tab的刷新事件时回到顶部并刷新
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collection lives as long as the page and is not restarted when tab
        // or items change.
        PagingFilteredFlow(viewModel.events).collect(PagingEmitCollector(tab, gridState, items))
    }

    PagingRefreshLayout(items) {
        GroupedGridHost(gridState, viewModel, monthlyCounts, items, onItemClicked, grouped)
    }

    // The empty layout appears only after a refresh has finished without error and yielded no
    // items. It stays hidden while loading or after a refresh error.
    if (items.loadState.refresh is LoadState.NotLoading && items.itemCount == 0) {
        EmptyLayout(
            title = "暂无稿件",
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.img_empty_list),
        )
    }
}

@Composable
private fun GroupedGridHost(
    gridState: LazyGridState,
    viewModel: OrderFilesViewModel,
    monthlyCounts: Map<String, Int>,
    items: LazyPagingItems<OrderFileItem>,
    onItemClicked: (Int, List<OrderFileItem>) -> Unit,
    grouped: Map<String, List<OrderFileItem>>
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        state = gridState,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        buildGroupedGrid(grouped, items, viewModel, monthlyCounts, onItemClicked)
    }
}

/**
 * For each date group, emits a full-width header followed by one cell per item, then a footer.
 * Content types 0, 1 and 2 keep headers, cells and footer in separate reuse pools.
 */
private fun LazyGridScope.buildGroupedGrid(
    grouped: Map<String, List<OrderFileItem>>,
    items: LazyPagingItems<OrderFileItem>,
    viewModel: OrderFilesViewModel,
    monthlyCounts: Map<String, Int>,
    onItemClicked: (Int, List<OrderFileItem>) -> Unit
) {
    grouped.forEach { (groupKey, groupItems) ->
        item(
            key = groupKey,
            span = { GridItemSpan(maxLineSpan) },
            contentType = 0
        ) {
            // The month comes from the group's first item. createTimeSeconds times 1000 gives
            // milliseconds, so 1_700_000_000 s becomes 1_700_000_000_000 ms.
            val (year, month) = viewModel.splitYearMonth(
                tsMillis = groupItems[0].file.createTimeSeconds * 1_000L
            )
            // A month missing from monthlyCounts gives null, and TimeTitle then shows the title
            // alone.
            TimeTitle(
                title = groupKey,
                monthlyCounts[
                        viewModel.formatYearMonth(
                            year, month
                        )
                ]
            )
        }
        // Cells are keyed by pagingItemId. The index handed to the renderer counts within this
        // group only.
        items(
            count = groupItems.size,
            key = ItemKeyMapper({ it.pagingItemId }, groupItems),
            contentType = ItemTypeMapper({ 1 }, groupItems)
        ) { page ->
            GroupedGridItemRenderer(groupItems, items, onItemClicked).Render(this, page)
        }
    }

    // No footer while the list is empty; that case is left to PageContent's empty layout.
    if (items.itemCount > 0) {
        item(
            key = "GhoAD6lJKmuxdr9Vake4L1MZNCIPst53",
            span = { GridItemSpan(maxLineSpan) },
            contentType = 2
        ) {
            LazyVerticalFooterItem(
                loadState = items.loadState,
                performRetry = { items.retry() }
            )
        }
    }
}

@Composable
private fun TimeTitle(title: String, count: Int?) = Row(
    Modifier
        .fillMaxWidth()
        .padding(horizontal = 12.dp, vertical = 8.dp)
) {
    Text(
        title,
        modifier = Modifier.alignByBaseline(),
        color = MaterialTheme.colors.onSurface,
        style = AppTheme.text.subtitle1,
    )
    if (count != null) {
        Text(
            "${count}张",
            modifier = Modifier
                .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .alignByBaseline(),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}
