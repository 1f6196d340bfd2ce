/*
 * Builds the order picker screen with Compose: an AppScaffold whose top bar holds tabs and, in the
 * closet import scene, a switch row, whose body is a pager with one page per tab, and whose bottom
 * bar shows the chosen orders and a next button. Tab state flows both ways. A settled pager page
 * writes viewModel.selectedTab, which the top bar then highlights, and TabSelected events from
 * viewModel.events scroll the pager. The bottom bar reads viewModel.selectedItems for its
 * thumbnails and count, and it removes entries from that list directly.
 */
package closet.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppUpIcon
import androidx.compose.material.Divider
import app.button2.AppButtonMedium
import app.image.Thumbnail
import app.layout.AppScaffold
import app.layout.Tab
import app.layout.mainPagerTabs
import com.netease.huajia.R
import app.route.ClosetRouter
import app.theme.AppTheme
import settings2.AppSwitch
import appbar.AppTopBar
import closet.vm.OrderSelectorViewModel
import closet.vm.OrderType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * 订单选择器主页面.
 *
 * 提供 Pager 布局、Top/Bottom bar、选中逻辑.
 */
@Composable
fun OrderSelectorPage(
    onBackClicked: () -> Unit,
    onNextClicked: () -> Unit,
    viewModel: OrderSelectorViewModel = viewModel(),
) {
    AppScaffold(
        scaffoldState = rememberScaffoldState(),
        topBar = {
            Column {
                TopBar(onBackClicked, viewModel)
                // Only CLOSET_IMPORT adds the switch row under the tabs; for COMMUNITY_FEED the
                // top bar is the tab strip alone.
                when (viewModel.sourceType) {
                    ClosetRouter.ImportScene.CLOSET_IMPORT -> {
                        ImportedOrdersVisibilityControlRow(
                            checked = viewModel.filterEnabled.value,
                            onCheckedChange = { checked ->
                                onSelectAllChanged(viewModel, checked)
                            }
                        )
                    }

                    ClosetRouter.ImportScene.COMMUNITY_FEED -> Unit
                }
            }
        },
        bottomBar = {
            BottomBar(viewModel = viewModel, onNextClicked)
        },
        content = { paddingValues ->
            PageContent(
                viewModel = viewModel,
                paddingValues
            )
        }
    )
}

// 更新过滤开关, 并把所有 tab 在 checkedMap 中置为 true
private fun onSelectAllChanged(
    viewModel: OrderSelectorViewModel,
    newValue: Boolean
) {
    // The switch value is stored before the per-tab flags. Each tab id is then set to true whether
    // the switch went on or off.
    viewModel.filterEnabled.value = newValue
    viewModel.tabs.value.forEach {
        viewModel.checkedMap[it.id] = true
    }
}

@Composable
private fun PageContent(
    viewModel: OrderSelectorViewModel = viewModel(),
    paddingValues: PaddingValues = PaddingValues(0.dp)
) {
    val tabs = viewModel.tabs.value
    // With no tabs the page draws nothing and creates no pager, which also keeps tabs[currentPage]
    // below from indexing an empty list.
    if (tabs.isEmpty()) return
    val pagerState = rememberPagerState(
        pageCount = { tabs.size }
    )
    // Keyed on currentPage, this effect restarts on each page change. Swiping from page 0 to page
    // 1 sets selectedTab to tabs[1], so the top bar follows swipes.
    LaunchedEffect(pagerState.currentPage) {
        val currentTab = tabs[pagerState.currentPage]
        viewModel.selectedTab.value = currentTab
    }
    // 收到 tab 选中事件时, 将 pager 滚动到对应页
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collector starts once and lives as long as PageContent stays
        // composed. It matches event tabs against the tabs list read when it started.
        viewModel.events
            .filterIsInstance<OrderSelectorViewModel.ToastEvent.TabSelected>()
            .collectLatest {
                val targetIndex = tabs.indexOfFirst { tab ->
                    tab.id == it.tab.id
                }
                // An event whose tab id is not in the list is dropped, and the pager stays where
                // it is.
                if (targetIndex == -1) return@collectLatest
                pagerState.animateScrollToPage(targetIndex)
            }
    }
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) { page ->
        val currentTabId = viewModel.tabs.value[page].id
        // Each tab id must equal some OrderType id. If none matches, find returns null and the !!
        // below throws, so adding a tab needs a matching OrderType entry.
        val currentType = OrderType.values().find { it.id == currentTabId }
        when (currentType!!) {
            OrderType.PRODUCT_ORDER -> ClosetProductOrdersSelectorPage()
            OrderType.PROJECT -> closetProjectSelectorPage()
        }
    }
}

/**
 * 顶部栏: Tab 切换
 */
@Composable
private fun TopBar(
    onBackClicked: () -> Unit,
    viewModel: OrderSelectorViewModel = viewModel(),
) {
    // Nothing is drawn, not even the back icon, until selectedTab is set. That happens in
    // PageContent's page effect once tabs exist.
    val selectedTab = viewModel.selectedTab.value ?: return
    // The scope is bound to this composition, so a selectTab call launched from a tab click is
    // cancelled if the top bar leaves composition.
    val scope = rememberCoroutineScope()
    AppTopBar(
        title = {
            TopBarTabs(viewModel, selectedTab, scope)
        },
        navigationIcon = {
            TopBarNavigation(onBackClicked)
        },
        containerColor = MaterialTheme.colors.surface,
        elevation = 0.dp
    )
}

@Composable
private fun TopBarTabs(
    viewModel: OrderSelectorViewModel,
    selectedTab: Tab,
    scope: kotlinx.coroutines.CoroutineScope,
) {
    val tabs = viewModel.tabs.value
    mainPagerTabs(
        tabs = tabs,
        selectedTab = selectedTab,
        onTabChanged = { clickedTab ->
            scope.launch {
                viewModel.selectTab(clickedTab)
            }
        })
}

@Composable
private fun TopBarNavigation(onBackClicked: () -> Unit) {
    AppUpIcon(onClick = { onBackClicked() })
}

/**
 * 底部栏: 已选图片缩略图列表, 下一步按钮, 已选订单数量.
 */
@Composable
private fun BottomBar(
    viewModel: OrderSelectorViewModel = viewModel(),
    onNextClicked: () -> Unit,
) {
    val imageSize = 56.dp
    val selectedItems = viewModel.selectedItems
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
    ) {
        Divider()
        // With nothing selected the thumbnail row loses its vertical padding and takes no height.
        // animateContentSize animates the height change as the first item is added or the last is
        // removed.
        val verticalPadding = if (selectedItems.isNotEmpty()) 8 else 0
        LazyRow(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = verticalPadding.dp)
                .animateContentSize(),
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            content = {
                BottomBarItems(selectedItems, imageSize)
            })

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "已选",
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = MaterialTheme.typography.body2
                )
                // The count is selectedItems.size, the same list the thumbnail row shows, so
                // removing a thumbnail lowers this number.
                Text(
                    text = selectedItems.size.toString(),
                    modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.subtitle1
                )
            }
            AppButtonMedium("下一步", onClick = onNextClicked)
        }

    }
}

private fun LazyListScope.BottomBarItems(
    items: MutableList<ClosetRouter.ClosetMultipleImportOrder>,
    itemSize: Dp
) {
    // Items are keyed only by position. Each BottomBarItem looks its order up again by index in
    // the shared list.
    items(items.size) { index ->
        BottomBarItem(items, index, itemSize)
    }
}

@Composable
private fun LazyItemScope.BottomBarItem(
    items: MutableList<ClosetRouter.ClosetMultipleImportOrder>,
    index: Int,
    itemSize: Dp
) {
    // The order is read by index when the item composes. The remove icon below calls
    // items.remove(item), which drops the first element equal to it from viewModel.selectedItems.
    val item = items[index]
    Box(
        modifier = Modifier.clip(RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The URL is null when the order has no cover images or any link in the chain is null, and
        // Thumbnail is then given null.
        Thumbnail(
            url = item.coverImages?.firstOrNull()?.mediaManagement?.media?.url,
            width = itemSize,
            defaultHeight = itemSize,
            modifier = Modifier.border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
        )
        // 点击移除该已选项
        Icon(
            painter = painterResource(R.drawable.ic_remove),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .clickable { items.remove(item) }
                .padding(0.dp, 3.dp, 3.dp, 0.dp),
            tint = Color.Unspecified
        )
    }
}

@Composable
private fun ImportedOrdersVisibilityControlRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 6.5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight makes the label take all spare width, which pushes the switch to the row's
        // end.
        Text(
            text = "隐藏已导入过的订单",
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
            style = AppTheme.text.caption
        )
        AppSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )
    }
}
