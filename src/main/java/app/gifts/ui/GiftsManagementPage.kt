/*
 * Builds a gifts screen in which top-bar tabs and a horizontal pager switch between received and
 * sent gifts, and each page has its own row of secondary tabs above its list. The view model holds
 * the shared state. Its selected direction is written both by top-bar clicks and by pager swipes,
 * and the pager animates to it when it changes. Clicking a secondary tab sets that page's selected
 * item and requests a refresh on an IO coroutine.
 */
package app.gifts.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppUpIcon
import app.ext2.launchOnIo
import app.gift.dialog.GiftDetailDialogBlock
import app.layout.AppScaffold
import app.layout.AppSecondaryToolbar
import app.layout.mainPagerTabs as AppTabs
import app.layout.Tab as HomeTab
import app.theme.AppTheme
import appbar.AppTopBar
import gift.GiftDirection
import gift.GiftListViewModel
import gift.GiftUiState
import kotlinx.coroutines.CoroutineScope

@Composable
fun GiftsManagementPage(onBackClicked: () -> Unit, viewModel: GiftListViewModel = viewModel()) {
    AppScaffold(
        topBar = { TopBar(onBackClicked = onBackClicked, viewModel = viewModel) },
        content = {
            TabsAndPager(viewModel = viewModel)
        }
    )

    // Reads only the received-gifts state, whichever pager page is showing.
    GiftDetailDialogBlock(
        state = viewModel.receivedGiftsUIState.getPager()
    )
}

@Composable
private fun TabsAndPager(viewModel: GiftListViewModel) {
    val defaultTab = viewModel.getSelectedTab().value
    // indexOf gives -1 when the selected direction is not in the list, and takeIf turns that into
    // null. The pager then starts at page 0 and the scroll effect below does nothing. For example,
    // with tabs [RECEIVED, SENT] and SENT selected, the value is 1.
    val defaultPage = viewModel.getTabs().value.indexOf(defaultTab).takeIf { it >= 0 }
    val pagerState =
        rememberPagerState(
            initialPage = defaultPage ?: 0,
            pageCount = { viewModel.getTabs().value.size }
        )
    // Keyed on the derived page, so choosing a direction in the top bar relaunches this effect and
    // animates the pager there. The currentPage check skips the scroll when a swipe already put
    // the pager on that page.
    LaunchedEffect(defaultPage) {
        if (defaultPage != null && pagerState.currentPage != defaultPage) {
            pagerState.animateScrollToPage(defaultPage)
        }
    }
    val currentPage = pagerState.currentPage
    HorizontalPager(
        state = pagerState,
        modifier =
            Modifier
                .fillMaxSize(),
    ) { page ->
        val direction = viewModel.getTabs().value[page]
        PageContent(direction = direction, viewModel = viewModel)
    }

    // Keep the selected tab in sync with the page the user swiped to
    LaunchedEffect(currentPage) {
        // Reads currentPage when the effect runs, and getOrNull skips the write if the index is
        // out of range. Once written, the derived page on the next recomposition equals the
        // current page, so the scroll effect above has nothing to do.
        viewModel.getTabs().value.getOrNull(pagerState.currentPage)?.let { direction ->
            viewModel.getSelectedTab().value = direction
        }
    }
}

@Composable
private fun PageContent(
    direction: GiftDirection,
    viewModel: GiftListViewModel = viewModel()
) {
    // Each direction has its own UI state object, so secondary-tab selection is kept per page.
    val uiState =
        when (direction) {
            GiftDirection.RECEIVED -> viewModel.receivedGiftsUIState
            GiftDirection.SENT -> viewModel.sentGiftsUIState
        }
    val localScope = rememberCoroutineScope()

    val allTabs = uiState.getItems().value
    val currentTab = uiState.getSelectedItem().value
    // The selected item is expected to always be one of the items
    val currentTabI = allTabs.firstOrNull { it.id == currentTab?.id }!!

    Column(
        modifier =
            Modifier
                .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(AppTheme.colors.background),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier =
                    Modifier
                        .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                AppSecondaryToolbar(
                    modifier = Modifier.fillMaxWidth(),
                    selectedTab = currentTabI,
                    tabs = allTabs,
                    onTabClick = { clickTab ->
                        onClickTab(uiState, localScope, viewModel, clickTab)
                    },
                    contentPadding = PaddingValues(8.dp, 8.dp)
                )
            }
        }
        GiftsPage(tab = direction, viewModel = viewModel)
    }
}

private fun onClickTab(
    uiState: GiftUiState,
    localScope: CoroutineScope,
    viewModel: GiftListViewModel,
    clickTab: HomeTab
) {
    // The selection is set before the refresh starts, so the toolbar shows the clicked tab at
    // once. The refresh runs in the coroutine scope remembered by PageContent and passes no
    // direction.
    uiState.getSelectedItem().value = clickTab
    launchOnIo(localScope) {
        viewModel.requestRefresh(true)
    }
}

@Composable
private fun TopBar(onBackClicked: () -> Unit, viewModel: GiftListViewModel = viewModel()) {
    val context = LocalContext.current
    val allTabs = viewModel.getTabs().value
    AppTopBar(
        title = {
            TopBarTabs(
                list = allTabs,
                viewModel = viewModel,
                context = context
            )
        },
        actions = { TopBarActions(onBackClicked = onBackClicked) }
    )
}

@Composable
private fun TopBarTabs(
    list: List<GiftDirection>,
    viewModel: GiftListViewModel,
    context: Context
) {
    // Labels are resolved from string resources and rebuilt only when the direction list changes.
    val allTabs =
        remember(list) {
            mutableStateOf(
                list.map { direction ->
                    HomeTab(
                        id = direction.id,
                        name = context.getString(direction.nameResId)
                    )
                }
            )
        }
    val tabs = allTabs.value
    // Matches by id against the view model's selection and falls back to the first tab; with an
    // empty list the [0] lookup throws.
    val selectedTab =
        tabs.firstOrNull { it.id == viewModel.getSelectedTab().value.id }
            ?: allTabs.value[0]
    AppTabs(
        tabs = tabs,
        selectedTab = selectedTab,
        onTabChanged = { clickTab ->
            onTopTabSelected(list, viewModel, clickTab)
        }
    )
}

private fun onTopTabSelected(
    list: List<GiftDirection>,
    viewModel: GiftListViewModel,
    clickTab: HomeTab
) {
    // The return leaves the selection unchanged when no direction has the clicked id. Otherwise
    // the new value drives the pager through the effect in TabsAndPager.
    viewModel.getSelectedTab().value =
        list.firstOrNull { it.id == clickTab.id } ?: return
}

@Composable
private fun TopBarActions(onBackClicked: () -> Unit) {
    AppUpIcon(onClick = onBackClicked)
}
