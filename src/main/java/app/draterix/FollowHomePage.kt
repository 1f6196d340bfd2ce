/*
 * Shows a screen with the view model's tabs in the top bar and one pager page per tab below, each
 * page rendering the following or follower list. The selected tab lives in the view model. The
 * pager starts on it, and every change of the current page writes it back. A tab click animates
 * the pager to that tab's page, and the same effect then updates the selection.
 */
package app.draterix

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import followings.FollowListViewModel
import app.layout.AppScaffold
import app.layout.Tab as HomeTab
import app.layout.HomeSecondaryTabs
import appbar.AppTopBar
import app.button2.AppUpIcon
import app.route.FollowListRoutes
import app.theme.AppTheme

/**
 * Follow Home Page with Tabs for Following and Follower List
 */
@Composable
fun FollowHomePage(
    viewModel: FollowListViewModel = viewModel(),
    onBackClicked: () -> Unit,
) {
    val tabs = viewModel.tabs
    // Read during composition, this value decides which tab the top bar highlights, with the first
    // tab used when it is not in the list.
    val selectedTab = viewModel.selectedTab.value
    val coroutineScope = rememberCoroutineScope()
    
    // HorizontalPager with tabs list size, starting on the tab the caller selected
    val pagerState = rememberPagerState(initialPage = tabs.indexOf(selectedTab).coerceAtLeast(0), pageCount = { tabs.size })
    
    // Keep the selected tab in sync with the current page
    LaunchedEffect(pagerState.currentPage) {
        // Runs again whenever currentPage changes, from a swipe or from onTabSelected's animation,
        // so the view model follows the shown page; for example, page 1 writes tabs[1].
        viewModel.selectedTab.value = viewModel.tabs[pagerState.currentPage]
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                title = {
                    HomeSecondaryTabs(
                        tabs = tabs,
                        selectedTab = tabs.find { it == selectedTab } ?: tabs[0],
                        onTabClicked = { tab -> onTabSelected(coroutineScope, tabs, pagerState, tab) }
                    )
                },
                navigationIcon = {
                    AppUpIcon(
                        onClick = onBackClicked
                    )
                },
                containerColor = AppTheme.colors.background,
            )
        },
        content = { padding ->
            FollowPager(
                pagerState = pagerState,
                tabs = tabs,
                padding = padding
            )
        },
    )
}


private fun onTabSelected(
    coroutineScope: CoroutineScope,
    tabs: List<HomeTab>,
    pagerState: PagerState,
    tab: HomeTab
) {
    coroutineScope.launch {
        // A tab missing from the list gives -1, and the click then does nothing instead of
        // scrolling to an invalid page.
        val index = tabs.indexOf(tab).takeIf { it != -1 } ?: return@launch
        pagerState.animateScrollToPage(index)
    }
}

/**
 * Horizontal Pager containing the follow tabs
 */
@Composable
private fun FollowPager(
    pagerState: PagerState,
    tabs: List<HomeTab>,
    padding: PaddingValues
) {
    // Composes one extra page on each side of the visible one, so with two tabs the other list is
    // already built while swiping.
    HorizontalPager(
        state = pagerState,
        beyondViewportPageCount = 1,
        userScrollEnabled = true,
    ) { page ->
        val tabId = tabs[page].id
        // The !! throws if a tab's id matches no FollowTab value, so each tab in the view model
        // must carry one of those ids.
        val tab = FollowListRoutes.FollowTab.values().find { it.id == tabId }!!

        when (tab) {
            FollowListRoutes.FollowTab.FOLLOWING -> FollowingListLayout.followingListLayout()
            FollowListRoutes.FollowTab.FOLLOWER -> FollowerListLayout.followerListLayout()
        }
    }
}
