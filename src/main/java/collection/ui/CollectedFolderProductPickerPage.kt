/*
 * Builds a two-tab picker where the user ticks products from their collected items or their
 * browsing history and then confirms adding them. Tab clicks only scroll the pager, and the
 * pager's current page in turn tells the view model which tab is selected, so both paths end in
 * selectTab. Each page binds to its own paging flow, and both pages share the view model's set of
 * selected product ids, which drives the checkboxes and the bottom counter. One-off events from
 * the view model arrive as toasts, and a loading dialog follows the state's flag.
 */
package collection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import androidx.compose.runtime.rememberCoroutineScope
import app.common.showToast
import app.dialog.showLoadingDialog as AppLoadingDialog
import app.layout.AppScaffold
import app.layout.HomeSecondaryTabs as AppTabs
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.layout.Tab
import com.netease.huajia.R
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.button2.AppUpIcon
import app.button2.AppButtonMedium
import appbar.AppTopBar
import app.product.model.ProductItemState
import collection.vm.CollectedFolderProductPickerViewModel
import collection.vm.FolderTab
import collection.vm.ProductPickerEvent
import collection.vm.CollectedFolderProductPickerUIState
import kotlinx.coroutines.launch
import products.ui.ProductStaggeredGrid
import products.ui.rememberUserProductItemSharedState

/**
 * 收藏夹商品挑选页面 - 主页面入口
 */
@Composable
fun CollectedFolderPickerPage(
    onBackClicked: () -> Unit,
    viewModel: CollectedFolderProductPickerViewModel = viewModel()
) {
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState()
    val uiState = viewModel.state
    val context = LocalContext.current

    AppScaffold(
        topBar = {
            TopBar(
                tabs = uiState.tabs,
                currentTab = uiState.currentTab,
                onBackAction = onBackClicked,
                onTabClicked = { clickedTab ->
                    if (uiState.currentTab != clickedTab) {
                        scope.launch {
                            // The tab is not set here: the scroll changes pagerState.currentPage,
                            // and the LaunchedEffect keyed on it then calls viewModel.selectTab.
                            pagerState.animateScrollToPage(uiState.tabs.indexOf(clickedTab))
                        }
                    }
                }
            )
        },
        bottomBar = {
            BottomBar(
                selectedCount = uiState.selectedProductIds.size,
                onSubmit = { scope.launch { viewModel.addProducts() } }
            )
        }
    ) { paddingValues ->
        val pageLoadFlags = remember { mutableStateListOf<Int>() }

        // 页面内容
        HorizontalPager(
            count = uiState.tabs.size,
            modifier = Modifier.padding(paddingValues),
            state = pagerState
        ) { page ->
            // 页面首次成为当前页时才加载其内容
            if (!pageLoadFlags.contains(page)) {
                // currentPage comes from the pager scope, so a neighbouring page that the pager
                // composes early stays blank until the user first lands on it; this keeps a tab
                // from subscribing to its paging flow before it is shown.
                if (page != currentPage) return@HorizontalPager
                // Once recorded, the page keeps rendering even after the user swipes away, so
                // returning to it does not start it blank again.
                pageLoadFlags.add(page)
            }

            // 根据页面索引确定当前选项卡
            val tabId = uiState.tabs[page].id
            // Every tab in uiState.tabs must carry an id that matches a FolderTab value; otherwise
            // the non-null assertion throws while the pager composes.
            val currentTab = FolderTab.values().find { it.id == tabId }!!

            when (currentTab) {
                FolderTab.COLLECTED -> {
                    // Collected paging data feeds the grid; toggling a card only changes the view
                    // model's shared selection, so picks made on one tab are still counted after
                    // switching tabs.
                    val pagingItems = viewModel.primaryPagingFlow.collectAsLazyPagingItems()
                    ProductList(
                        items = pagingItems,
                        uiState = uiState,
                        onToggle = { item, checked ->
                            viewModel.toggleProductSelection(item.product.id, checked)
                        },
                        emptyText = "还没有收藏过商品"
                    )
                }

                FolderTab.BROWSING_HISTORY -> {
                    // Same flow as the collected tab, but the history page reads its own paging
                    // flow and shows its own empty message.
                    val pagingItems = viewModel.historyPagingFlow.collectAsLazyPagingItems()
                    ProductList(
                        items = pagingItems,
                        uiState = uiState,
                        onToggle = { item, checked ->
                            viewModel.toggleProductSelection(item.product.id, checked)
                        },
                        emptyText = "暂无最近浏览的商品"
                    )
                }
            }
        }
    }

    // 页面滑动时切换选项卡
    LaunchedEffect(pagerState.currentPage) {
        // The effect also runs on first composition with page 0, so the first tab is reported even
        // if the user never swipes.
        viewModel.selectTab(uiState.tabs[pagerState.currentPage])
    }

    LaunchedEffect(Unit) {
        // Collection lasts as long as this page is in composition; leaving the screen cancels the
        // effect, so events sent after that are not shown here.
        viewModel.eventFlow.collect { event ->
            when (event) {
                is ProductPickerEvent.ShowToast -> context.showToast(event.message)
            }
        }
    }

    // Placed after the scaffold so the dialog is driven only by the state's showLoadingDialog
    // flag, whatever the pager is showing.
    AppLoadingDialog(uiState.showLoadingDialog)
}

/**
 * 顶部导航栏
 */
@Composable
private fun TopBar(
    tabs: List<Tab>,
    currentTab: Tab,
    onBackAction: () -> Unit,
    onTabClicked: (Tab) -> Unit,
) {
    AppTopBar(
        navigationIcon = {
            AppUpIcon(onClick = onBackAction)
        },
        title = {
            AppTabs(
                tabs = tabs,
                selectedTab = currentTab,
                onTabClicked = onTabClicked
            )
        },
        containerColor = AppTheme.colors.background,
        elevation = 0.dp
    )
}

/**
 * 底部操作栏
 */
@Composable
private fun BottomBar(
    selectedCount: Int,
    onSubmit: () -> Unit
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(color = AppTheme.colors.background)
    ) {
        // Thin divider drawn above the counter row to separate the bar from the grid.
        FilledWeakSpacer()
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "已选${selectedCount}个",
                style = AppTheme.text.body2.copy(
                    color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                )
            )

            // With nothing selected the button is disabled, so addProducts can only be launched
            // with at least one id in the selection.
            AppButtonMedium(
                text = "确认添加",
                enabled = selectedCount > 0,
                onClick = onSubmit
            )
        }
    }
}

/**
 * 商品列表或空状态
 */
@Composable
private fun ProductList(
    items: LazyPagingItems<ProductItemState>,
    uiState: CollectedFolderProductPickerUIState,
    onToggle: (ProductItemState, Boolean) -> Unit,
    emptyText: String
) {
    val productCardConfig = rememberUserProductItemSharedState()
    ListPageLoader(items) {
        when {
            // The empty layout needs both zero items and a finished append; while the first load
            // is still running neither branch matches, so nothing is drawn inside ListPageLoader.
            items.itemCount == 0 && items.loadState.append.endOfPaginationReached -> {
                EmptyLayout(
                    title = emptyText,
                    modifier = Modifier.fillMaxSize(),
                    painter = painterResource(R.drawable.empty_product)
                )
            }
            items.itemCount > 0 -> {
                ProductStaggeredGrid(
                    items = items,
                    modifier = Modifier.fillMaxSize(),
                    horizontalPadding = 0.dp,
                    topPadding = 0.dp
                ) { _, item ->
                    val isChecked by rememberUpdatedState(
                        uiState.selectedProductIds.contains(item.product.id)
                    )

                    // folder is passed as null and the checkbox is forced on, so each card here
                    // acts only as a selection toggle.
                    ProductItemForFolder(
                        item = item,
                        itemsSharedState = productCardConfig,
                        showCheckbox = true,
                        checked = isChecked,
                        folder = null,
                        onClicked = {
                            onToggle(item, !isChecked)
                        }
                    )
                }
            }
        }
    }
}
