/*
 * Shows the user's published projects as a tabbed list with one paged list per status tab.
 * PublishedProjectListPage first loads a summary through the view model, then draws a tab bar
 * above a horizontal pager. Each pager page collects its tab's paging flow from the view model and
 * passes it to ProjectList, which draws the rows, a load-state footer and an empty state. Tapping
 * a tab updates the view model, scrolls the pager and requests a refresh, and swiping the pager
 * reports the new page back through selectTab. Row actions write selectedProject and dialog flags
 * on the shared uiState, which the view model and its dialogs then act on.
 */
package projectlist.ui

import app.layout.EmptyLayout
import app.layout.AppLoadable as ListPageLoader
import app.layout.ListPageLoader as PagingItemsContainer
import component.renderLazyVerticalFooter as PagingLoadStateFooter
import androidx.compose.material.Scaffold
import app.order.status.isDemanderPriced
import com.netease.huajia.R
import app.projects.ProjectStatusTab
import app.projects.ProjectsFilterState
import app.projects.ProjectsPageEvent
import app.projects.PublishedProjectItemState
import app.projects.PublishedProjectListViewModel
import appbar.AppCommonTopAppBar as AppBar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.project_list.model.PublishedProject
import com.netease.huajia.route.UserDetailRouter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * Holds the tab, pager and refresh wiring; navigation is left to the caller's callbacks, and the
 * view model is shared with every page and row.
 */
@Composable
fun PublishedProjectListPage(
    onItemClicked: (PublishedProjectItemState) -> Unit,
    onGoPayClicked: (PublishedProjectItemState) -> Unit,
    onCreateReviewClicked: (PublishedProject.OrderInfo, Int?) -> Unit,
    onInviteArtistClicked: (PublishedProjectItemState) -> Unit,
    onBackClicked: () -> Unit,
    onFilterClicked: (ProjectsFilterState) -> Unit,
    viewModel: PublishedProjectListViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = viewModel.uiState
    Scaffold (
        topBar = {
            AppBar(title = stringResource(R.string.published_projects), onNavigationClick = onBackClicked)
        }
    ) {
        // The loader runs loadOrdersSummary as its load step and stores its progress back into
        // uiState.loadState, so the tabs and pager below are built only once the summary has
        // loaded.
        ListPageLoader(
            state = uiState.loadState,
            errorWithRetryText = uiState.errorMessage,
            updateState = {
                uiState.loadState = it
            },
            performLoad = {
                viewModel.loadOrdersSummary()
            }
        ) {
            // indexOfFirst gives -1 when no tab has the selected id; rememberPagerState reads
            // initialPage only on its first composition.
            val selectedTabIndex = uiState.tabs.indexOfFirst {
                it.id == uiState.selectedTabId
            }
            // The page count is read through a lambda, so the pager follows later changes to the
            // number of tabs.
            val pagerState = rememberPagerState(initialPage = selectedTabIndex) {
                uiState.tabs.size
            }
            Box(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.fillMaxSize()) {
                    // Filter state is looked up by the view model's selected tab, so the bar shows
                    // the filter for the current tab.
                    val filterState = viewModel.pageStates[uiState.selectedTab]
                    val tabs = uiState.tabs
                    // The `!!` throws if no tab carries selectedTabId.
                    val selectedTab = uiState.tabs.find { it.id == uiState.selectedTabId }!!
                    ProjectTabsBar(
                        tabs,
                        selectedTab,
                        uiState.sortUIState,
                        { tab ->
                            scope.launch {
                                // The view model records the tab and the pager moves first; waiting
                                // two frames lets the new page compose and start listening before
                                // the refresh is sent.
                                viewModel.selectTab(tab)
                                // The pager index is the tab's position in uiState.tabs.
                                pagerState.scrollToPage(uiState.tabs.indexOf(tab))
                                withFrameNanos { }
                                withFrameNanos { }
                                viewModel.refreshPage()
                            }
                        },
                        filterState,
                        onFilterClicked
                    )
                    // Keyed on currentPage, so this restarts on every page change, whether from a
                    // swipe or from scrollToPage after a tab tap, and keeps the view model's tab
                    // in step with the pager.
                    LaunchedEffect(pagerState.currentPage) {
                        viewModel.selectTab(uiState.tabs[pagerState.currentPage])
                    }
                    // Remembered across recompositions; a page index is added the first time that
                    // page is current and is never removed.
                    val visited = remember { mutableStateListOf<Int>() }
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        // A page is composed only after it has once been the current page
                        if (!visited.contains(page)) {
                            // Pages the pager lays out next to the current one stay blank until
                            // they are swiped to, so their paging flows are not collected early.
                            if (page != pagerState.currentPage) return@HorizontalPager
                            visited.add(page)
                        }
                        val tabId = uiState.tabs[page].id
                        // Maps the tab id to its status enum; the `!!` throws if no
                        // ProjectStatusTab has that id.
                        val status = ProjectStatusTab.values().find { it.id == tabId }!!
                        // Each status has its own flow in pageFlows, so each page keeps its own
                        // loaded items.
                        val items = viewModel.pageFlows[status]!!.collectAsLazyPagingItems()
                        val listState = rememberLazyListState()
                        // Starts once per composed page and lasts as long as the page stays
                        // composed. A refresh sent before this collector starts is missed, which
                        // is why the tab tap waits two frames.
                        LaunchedEffect(Unit) {
                            viewModel.uiEvents.filterIsInstance<ProjectsPageEvent.RefreshPage>().collect { event ->
                                if (status == event.tab) {
                                    // Reloads from the first page, then jumps back to the top so
                                    // the user does not stay at an old scroll offset.
                                    items.refresh()
                                    listState.scrollToItem(0)
                                }
                            }
                        }
                        ProjectList(
                            viewModel = viewModel,
                            items = items,
                            listState = listState,
                            onItemClicked = onItemClicked,
                            onGoPayClicked = onGoPayClicked,
                            onCreateReviewClicked = onCreateReviewClicked,
                            onInviteArtistClicked = onInviteArtistClicked
                        )
                    }
                }
            }
        }
    }

}

/**
 * Draws a top spacer, one row per loaded item and a footer. When paging ends with nothing loaded,
 * it shows an empty state instead.
 */
@Composable
private fun ProjectList(
    viewModel: PublishedProjectListViewModel,
    items: LazyPagingItems<PublishedProjectItemState>,
    listState: LazyListState,
    onItemClicked: (PublishedProjectItemState) -> Unit,
    onGoPayClicked: (PublishedProjectItemState) -> Unit,
    onCreateReviewClicked: (PublishedProject.OrderInfo, Int?) -> Unit,
    onInviteArtistClicked: (PublishedProjectItemState) -> Unit
) {
    val context = LocalContext.current
    // Rows receive the view model's selected tab, not this page's own status.
    val selectedTab = viewModel.uiState.selectedTab
    PagingItemsContainer(items) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState
        ) {
            // The fixed key and its own contentType keep the spacer apart from the project rows
            // when the list is diffed.
            item(key = "sxMHXAtjkoefucsDhekXNkyJkDfqnvh5", contentType = 3) {
                Spacer(modifier = Modifier.height(12.dp))
            }
            // peek reads an item without triggering a page load, unlike items[index]; the `!!`
            // means each index must hold a loaded item when keys are computed.
            items(
                count = items.itemCount,
                key = { index -> items.peek(index)!!.pagingItemId },
                contentType = { 1 }
            ) { index ->
                val item = items[index]
                // A null item is a placeholder that has not loaded yet, and its row is left empty.
                if (item != null) {
                    val project = item.getProject()
                    // Only the last row has no divider; with 5 items, index 4 is the one without
                    // it.
                    val showDivider = index != items.itemCount - 1
                    PublishedProjectItem(
                        selectedTab,
                        project,
                        { onGoPayClicked(item) },
                        { user ->
                            UserDetailRouter.openUserDetail(
                                context = context,
                                fromPage = UserDetailRouter.FromPage.COMMISSION_PUBLISHED_LIST,
                                uid = user.uid
                            )
                        },
                        { position ->
                            val order = project.order
                            // The review callback fires only when the project has order info.
                            if (order != null) {
                                onCreateReviewClicked(order, position)
                            }
                        },
                        { onInviteArtistClicked(item) },
                        {
                            // The selected project is stored first, because the check or dialog
                            // that follows reads it from uiState.
                            viewModel.uiState.selectedProject = item
                            // Demander-priced invitations go through the view model's
                            // scheduled-delivery check; others set showRefresh straight away.
                            if (project.inviteInfo?.invitationPriceType.isDemanderPriced) {
                                viewModel.checkScheduledDeliveryCanOpen()
                            } else {
                                viewModel.uiState.showRefresh.value = true
                            }
                        },
                        {
                            // Stores the selected project first, then raises the showFilter flag
                            // for the dialog that reads it.
                            viewModel.uiState.selectedProject = item
                            viewModel.uiState.showFilter.value = true
                        },
                        showNotificationTips = true,
                        showDivider = showDivider,
                        onClicked = { onItemClicked(item) }
                    )
                }
            }

            // The footer is added only when items exist, so an empty list shows the empty layout
            // and no footer.
            if (items.itemCount > 0) {
                item(key = "lCBoNmvGsxfyGWfKkFGdcnYoQZdGcjwp", contentType = 2) {
                    PagingLoadStateFooter(
                        items.loadState,
                        onRetry = { items.retry() }
                    )
                }
            }
        }
        // Requires the paging source to report the end of pagination, so the empty state is not
        // shown while the first load is still running.
        if (items.loadState.append.endOfPaginationReached && items.itemCount == 0) {
            EmptyLayout(
                title = stringResource(R.string.empty_commission_project),
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(R.drawable.empty_state)
            )
        }
    }
}
