/*
 * Builds the received commissions screen: a back-navigating top bar, then a loading wrapper around
 * the orders summary that holds a tab bar and a pager with one paged list per tab. The pager
 * decides the selected tab. Tab clicks only scroll it, and the view model learns the tab from the
 * pager's current page. Each page collects its tab's paging flow and the view model's events. Row
 * actions go to the view model, except review creation, which goes to onProjectClick.
 */
package projectlist.ui

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.AppLoadable
import app.projects.ReceivedProjectEvent
import app.projects.ReceivedProjectListViewModel
import app.projects.ReceivedTab
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.project_list.model.ReceivedProject
import kotlinx.coroutines.launch
import orders.repository.ProjectOrderStarRepository

/**
 * MINE's received commission list: the stage tabs (the ongoing one with the sort and star filter
 * entrance), one paged list per tab. Written from its caller, `ReceivedProjectListActivity`, and the
 * pieces it hands out (`ReceivedProjectList`, the view model's tabs, flows and events), in the shape of
 * the published list's page. [onProjectClick] is the rows' review stars (the order and the rate).
 */
@Composable
fun ReceivedProjectListPage(
    onProjectClick: (ReceivedProject, Int?) -> Unit,
    viewModel: ReceivedProjectListViewModel = viewModel(),
) {
    val scope = rememberCoroutineScope()
    // Null when no back dispatcher owner is provided; the navigation icon then does nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val uiState = viewModel.getState()
    Scaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.received_projects),
                onNavigationClick = { backDispatcher?.onBackPressed() },
            )
        }
    ) {
        // AppLoadable reads the status and writes it back through updateState; performLoad calls
        // loadOrdersSummary.
        AppLoadable(
            state = uiState.status,
            errorWithRetryText = uiState.message,
            updateState = { uiState.status = it },
            performLoad = { viewModel.loadOrdersSummary() },
        ) {
            val tabs = viewModel.getTabs().value
            // Falls back to the first tab until one is selected, so tabs must not be empty here.
            val selectedTab = viewModel.getSelectedTabState().value ?: tabs.first()
            // An id missing from tabs gives -1, which is clamped to page 0. initialPage counts
            // only when the state is first remembered.
            val pagerState = rememberPagerState(initialPage = tabs.indexOfFirst { it.id == selectedTab.id }.coerceAtLeast(0)) {
                tabs.size
            }
            Column(modifier = Modifier.fillMaxSize()) {
                ProjectTabsBar(
                    tabs = tabs,
                    selectedTab = selectedTab,
                    sortUIState = viewModel.getFilters(),
                    onTabClicked = { tab ->
                        scope.launch { pagerState.scrollToPage(tabs.indexOf(tab)) }
                    },
                )
                // Tapping and swiping both end here: the view model follows the pager's page.
                LaunchedEffect(pagerState.currentPage) {
                    // Keyed on currentPage, so selectTab gets each page that becomes current,
                    // including the first one.
                    viewModel.selectTab(tabs[pagerState.currentPage])
                }
                // remember keeps the visited pages across recompositions but not after this
                // content leaves composition.
                val visited = remember { mutableStateListOf<Int>() }
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                    // A page is composed (and loads) only once it has been the current one.
                    if (!visited.contains(page)) {
                        // With page 0 current, a page 1 that the pager composes ahead of time
                        // returns here with nothing. Once page 1 is current, it is recorded and
                        // stays composed.
                        if (page != pagerState.currentPage) return@HorizontalPager
                        visited.add(page)
                    }
                    // Maps the shown tab back to its ReceivedTab entry by id; first throws if no
                    // entry matches.
                    val tab = ReceivedTab.entries.first { it.id == tabs[page].id }
                    // The flow map must hold a flow for every tab shown, or !! throws.
                    val orders = viewModel.getProjectFlows()[tab]!!.collectAsLazyPagingItems()
                    val listState = rememberLazyListState()
                    // Keyed on Unit, the collector runs for as long as this page stays composed.
                    LaunchedEffect(Unit) {
                        viewModel.getEvents().collect { event ->
                            if ((event is ReceivedProjectEvent.TabSelect && event.tab == tab) || event is ReceivedProjectEvent.Refresh) {
                                orders.refresh()
                                listState.scrollToItem(0)
                            }
                        }
                    }
                    // Starring reads the current state from ProjectOrderStarRepository and passes
                    // its negation to starOrder. Opening a project is launched in the page's
                    // coroutine scope.
                    ReceivedProjectList(
                        tab = tab,
                        orders = orders,
                        lazyListState = listState,
                        onCreateReviewClicked = onProjectClick,
                        onItemClicked = { project -> scope.launch { viewModel.emitProjectOpen(project.commission.id) } },
                        onRemarkClicked = { project -> viewModel.selectProject(project) },
                        onStarClicked = { project ->
                            viewModel.starOrder(project.order.id, !ProjectOrderStarRepository.isStarred(project.order.id))
                        },
                    )
                }
            }
        }
    }
}
