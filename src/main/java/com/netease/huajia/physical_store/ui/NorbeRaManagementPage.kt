/*
 * Shows a paged management list of a physical store's goods: a top bar whose add button calls back
 * out, a tab row that switches between on-sale and unpublished goods, and a one-column grid of
 * item rows. NorbeRaManagementPage reads the tab, paging and count state from the view model and
 * hands the paging items, grid state and callbacks to PageList. PageList draws either an empty
 * layout or the rows followed by a footer built by FooterEndBlock. Switching tabs or setting the
 * view model's hasMore flag refreshes the pager and scrolls to the top, and publishing or
 * unpublishing a row runs the view model call in a coroutine before refreshing.
 */
package com.netease.huajia.physical_store.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppIconButton
import com.netease.huajia.physical_store.model.RalvoTroForManagement
import com.netease.huajia.R as DesignR
import norbera.ui.NorbeRaManagementItemLayout
import kotlinx.coroutines.launch
import app.nordanex.ListTab
import app.nordanex.ManagementViewModel as PhysicalStoreManagementViewModel
import com.netease.huajia.R
import app.nav.ActivityNavigator
import app.route.NorbeRaRoutes
import theme.ThemeTokens as LatteDesignSystem
import appbar.AppCommonTopAppBar
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader as PullRefreshContainer
import androidx.compose.material3.Scaffold
import app.layout.Tab as TabItem

@Composable
fun NorbeRaManagementPage(
    viewModel: PhysicalStoreManagementViewModel = viewModel(),
    onAddGoodsClicked: () -> Unit,
    onBackClicked: () -> Unit,
) {
    // The context is captured here because the publish and unpublish calls launched later from
    // click handlers need it.
    val context = LocalContext.current
    // This scope is tied to the composition, so publish or unpublish coroutines still running are
    // cancelled when the page leaves composition.
    val scope = rememberCoroutineScope()
    val tabs: List<TabItem> = viewModel.tabOptions.value
    val selectedTab: ListTab = viewModel.selectedTab.value
    // The grid state is created here, not in PageList, so both effects below can scroll the same
    // grid that PageList draws.
    val gridState = rememberLazyGridState()
    val pagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()

    // Keyed on selectedTab, this runs on first composition and again on every tab change; the
    // refresh reloads from the pager and scrollToItem(0) makes the new tab's list start at its
    // top.
    LaunchedEffect(selectedTab) {
        pagingItems.refresh()
        gridState.scrollToItem(0)
    }
    // hasMore serves here as a one-shot request flag: whatever sets it to true causes the effect
    // below to run.
    val loading = viewModel.hasMore.value
    // Reload the list from the top when requested, then clear the request flag
    LaunchedEffect(loading) {
        if (loading) {
            pagingItems.refresh()
            gridState.scrollToItem(0)
            // Setting the flag back to false changes the effect key, so the effect restarts but
            // the if skips it; a later true triggers another reload.
            viewModel.hasMore.value = false
        }
    }
    Scaffold(
        topBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                AppCommonTopAppBar(
                    title = stringResource(R.string.pm_page_title),
                    onNavigationClick = onBackClicked,
                    actions = {
                        AppIconButton(
                            icon = DesignR.drawable.ic_add,
                            padding = PaddingValues(8.dp),
                            onClick = onAddGoodsClicked,
                        )
                    },
                )
            }
        },
        content = {
            Column {
                // The !! throws unless tabOptions holds a tab whose id matches the selected tab,
                // so the two must stay in step.
                val currentTab = tabs.firstOrNull { it.id == selectedTab.id }!!
                // A click maps the tab's id back to a ListTab entry (the !! throws if none
                // matches), and writing selectedTab fires the tab effect above.
                AppSecondaryToolbar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface),
                    selectedTab = currentTab,
                    tabs = tabs,
                    onTabClick = { clickTab ->
                        viewModel.selectedTab.value = ListTab.values().firstOrNull { it.id == clickTab.id }!!
                    },
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                )
                PageList(
                    pagingItems = pagingItems,
                    gridState = gridState,
                    selectedTab = selectedTab,
                    totalCount = viewModel.totalCount.value,
                    onShowOptions = if (viewModel.auditRules.value.isNotEmpty()) {
                        { viewModel.loading.value = true }
                    } else {
                        // With no audit rules the row gets a null tip handler; otherwise a tip
                        // click sets the view model's loading flag to true.
                        null
                    },
                    onGoodsSale = { goods ->
                        scope.launch {
                            // The refresh runs only after publishProduct returns, so the reload
                            // sees the goods' new state.
                            viewModel.publishProduct(context, goods.id)
                            pagingItems.refresh()
                        }
                    },
                    onGoodsUnsale = { goods ->
                        scope.launch {
                            // Same order as publishing: the reload waits until unpublishProduct
                            // has returned.
                            viewModel.unpublishProduct(context, goods.id)
                            pagingItems.refresh()
                        }
                    },
                )
            }
        }
    )
}

/**
 * Wraps the list in pull-to-refresh and picks between the empty layout for the current tab and the
 * grid of goods plus footer, passing every row action back to the caller except opening the detail
 * screen.
 */
@Composable
private fun PageList(
    pagingItems: LazyPagingItems<RalvoTroForManagement>,
    gridState: LazyGridState,
    selectedTab: ListTab,
    totalCount: Int?,
    onGoodsSale: (m: RalvoTroForManagement) -> Unit,
    onGoodsUnsale: (m: RalvoTroForManagement) -> Unit,
    onShowOptions: (() -> Unit)?,
) {
    // Used only to start the detail activity from a row.
    val context = LocalContext.current

    // Pulling to refresh calls refresh on the same paging items the page refreshes, so both paths
    // reload one list.
    PullRefreshContainer(
        items = pagingItems,
        enabled = true,
        onRefresh = { pagingItems.refresh() },
    ) {
        // The empty layout appears only when prepend reports its end and the count is zero; with
        // zero items before that, an empty grid with no footer is drawn.
        if (pagingItems.loadState.prepend.endOfPaginationReached && pagingItems.itemCount == 0) {
            EmptyLayout(
                title = stringResource(
                    when (selectedTab) {
                        ListTab.ON_SALE -> R.string.pm_on_sale_title
                        ListTab.UNPUBLISH -> R.string.pm_unpublished_empty
                    }
                ),
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(1),
                modifier = Modifier.fillMaxWidth(),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The key uses peek, which reads an item without signalling access, while
                // pagingItems[index] in the content does signal access and can start loading the
                // next page; both !! throw on a null placeholder, and pagingItemId values must be
                // unique because lazy grid keys may not repeat.
                items(
                    count = pagingItems.itemCount,
                    key = { index ->
                        pagingItems.peek(index)!!.pagingItemId
                    },
                    contentType = { 1 },
                ) { index ->
                    val goods = pagingItems[index]!!
                    // Opening management starts the detail activity by class name, with edit
                    // arguments that carry the clicked goods' id.
                    NorbeRaManagementItemLayout(
                        tab = selectedTab,
                        goods = goods,
                        onPublishClick = onGoodsSale,
                        onUnpublishClick = onGoodsUnsale,
                        onManagementClick = { clickedGoods ->
                            ActivityNavigator.navigate(
                                context, "com.netease.huajia.physical_store.ui.NordaNexDetailActivity",
                                NorbeRaRoutes.NordaNexDetailArgsForEdit(clickedGoods.id)
                            )
                        },
                        onTipClick = onShowOptions,
                    )
                }
                // The footer is added only when at least one row exists.
                if (pagingItems.itemCount > 0) {

                    // A fixed key that differs from the item keys; maxLineSpan makes it fill the
                    // row, and contentType 2 keeps it from being recycled as a goods row, whose
                    // type is 1.
                    item(
                        key = "cutbfOBxVSmgYY4IXiFv0GF4K0bDulPj",
                        span = { GridItemSpan(maxLineSpan) },
                        contentType = 2,
                    ) {
                        // The footer receives the load state and a retry action, with
                        // FooterEndBlock as its end content.
                        LazyVerticalFooterItem(
                            loadState = pagingItems.loadState,
                            performRetry = { pagingItems.retry() },
                            content = { FooterEndBlock(totalCount = totalCount) },
                        )
                    }
                }

            }
        }
    }
}

/**
 * Shows an end-of-list icon and a line of text formatted with totalCount, centred in one row.
 */
@Composable
private fun FooterEndBlock(totalCount: Int?) {
    // A null count emits nothing, so the footer's end content is left blank.
    if (totalCount == null) {
        return
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp, horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription, accessibility services treat the icon as decorative.
        Icon(
            painter = painterResource(id = DesignR.drawable.ic_list_end),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = app.theme.AppTheme.textAlphaOnBackground.secondary),
        )
        // totalCount fills the format argument of pm_publish_limit_tip, and the text uses the same
        // secondary alpha as the icon.
        Text(
            text = stringResource(R.string.pm_publish_limit_tip, totalCount),
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = app.theme.AppTheme.textAlphaOnBackground.secondary),
            textAlign = TextAlign.Center,
            style = LatteDesignSystem.typography.caption
        )
    }
}
