/*
 * Shows a collection screen: a top bar with back, tab and search controls, and a horizontal pager
 * with one page per tab. Tab choice goes through the view model's events stream. The top bar emits
 * RouteToTabItem, the pager collects it and scrolls, and the pager's page is written back to
 * uiState.currentTab, which the top bar reads. Toast events on the same stream are shown by the
 * outer page. Pages are composed only after they have first been current.
 */
package collection.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppIconButton
import app.button2.AppUpIcon
import app.common.showToast
import app.layout.AppScaffold
import app.layout.Tab
import app.layout.mainPagerTabs
import com.netease.huajia.R
import app.route.CollectionNav
import app.route.CollectionNav.SearchTab
import appbar.AppTopBar
import collection.vm.CollectionRoute.RouteToTabItem
import collection.vm.CollectionRoute.ShowToastRoute
import collection.vm.MyCollectionViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

@Composable
fun MyCollectionPage(
    onBackClicked: () -> Unit,
    viewModel: MyCollectionViewModel = viewModel()
) {
    val context = LocalContext.current
    val scaffoldState = rememberScaffoldState()

    AppScaffold(
        scaffoldState = scaffoldState,
        topBar = { TopBar(onBackClicked, viewModel) },
        content = { PageContent(viewModel) }
    )

    // Restarts if the view model or context changes. Only ShowToastRoute events are handled here;
    // other event types are filtered out.
    LaunchedEffect(viewModel,context){
        viewModel.events.filterIsInstance<ShowToastRoute>().collect{
            context.showToast(it.message)
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PageContent(viewModel: MyCollectionViewModel = viewModel()) {
    val tabs = viewModel.uiState.tabs.value

    // Nothing is composed until tabs arrive, so the pager state below is first created with a
    // loaded tab list.
    if (tabs.isEmpty())
        return

    // indexOf gives -1 when currentTab is null or not in tabs, so coerceAtLeast(0) starts on the
    // first tab.
    val pagerState = rememberPagerState(
        initialPage = tabs.indexOf(viewModel.uiState.currentTab.value).coerceAtLeast(0),
    )

    // Keyed on tabs so a new tab list restarts collection with matching indices. collectLatest
    // drops an unfinished scroll animation when a newer route arrives.
    LaunchedEffect(viewModel,tabs, pagerState) {
        viewModel.events.filterIsInstance<RouteToTabItem>().collectLatest { route ->
            val index = tabs.indexOfFirst { it.id == route.tab.id }
            // A route to a tab id that is not in the list is ignored.
            if (index != -1) {
                pagerState.animateScrollToPage(index)
            }
        }
    }
    // Keeps the shared currentTab in step with the pager, including after swipes, so the top bar
    // highlights the visible tab and search uses it.
    viewModel.uiState.currentTab.value = tabs[pagerState.currentPage]

    // A page is only composed once it has been the current page
    val loadedPages = remember {
        // Holds the indices of pages already shown. A page stays composed after it is swiped away,
        // because its index is never removed.
        mutableStateListOf<Int>()
    }

    HorizontalPager(
        count = tabs.size,
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth(),
    ) { page ->
        if (!loadedPages.contains(page)) {
            // For example, when opening on page 2, pages 0, 1 and 3 stay empty until each first
            // becomes current.
            if (page == currentPage) {
                loadedPages.add(page)
            } else {
                return@HorizontalPager
            }
        }
        // The tab id is matched against SearchTab. An id with no match renders an empty page.
        when (SearchTab.values().find { it.id == tabs[page].id }) {
            SearchTab.COMMISSION -> CollectedCommissionPage(state = viewModel.pagingControllerState)
            SearchTab.FOLDER -> CollectedFolderList()
            SearchTab.WORK -> CollectedWorkList()
            SearchTab.PRODUCT -> CollectedProductList()
            SearchTab.ARTIST -> CollectedArtistList()
            null -> null
        }
    }


}

@Composable
private fun TopBar(onBackClicked: () -> Unit, viewModel: MyCollectionViewModel = viewModel()){
    val context = LocalContext.current
    // The bar renders nothing until currentTab is set, which the pager does once tabs have loaded.
    val curTab = viewModel.uiState.currentTab.value ?: return
    val scope = rememberCoroutineScope()
    AppTopBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AppUpIcon { onBackClicked() }

                Box(Modifier.weight(1f)) {
                    mainPagerTabs(
                        tabs = viewModel.uiState.tabs.value,
                        selectedTab = curTab,
                        modifier = Modifier.align(Alignment.Center),
                        onTabChanged = {
                            scope.launch {
                                // Emitting a route, rather than setting currentTab, lets the pager
                                // animate the scroll. currentTab then follows from the pager's
                                // page.
                                viewModel.events.emit(RouteToTabItem(it))
                            }
                        }
                    )
                }
                AppIconButton(R.drawable.ic_search, padding = PaddingValues(8.dp)) {
                    val curTag = viewModel.uiState.currentTab.value?.id
                        ?: return@AppIconButton
                    // Search opens for the current tab's SearchTab. If no tab matches, the click
                    // does nothing.
                    val tab = SearchTab.values().find { it.id == curTag } ?: return@AppIconButton
                    CollectionNav.openCollectedSearch(context, tab)
                }
            }
        },
        containerColor = MaterialTheme.colors.surface,
        elevation = 0.dp
    )

}
