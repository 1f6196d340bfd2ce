/*
 * Builds a search screen over collected items with three paged result lists: products, folders and
 * artists. It takes three UI states from the view model and turns each one's paging data into lazy
 * items only after that state reports its paging data as initialized. It then shows them in a tab
 * pager whose pages follow the view model's tab list. Submitting a query saves it to history and
 * stores the keyword. Each state then either refreshes its existing paged list or starts its first
 * search. The view model's selected tab decides the pager position, and swiping is turned off, so
 * the tab bar is the only way to change pages.
 */
package collection.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.AppSecondaryToolbar
import app.repository2.LoginManager
import app.route.CollectionNav.SearchTab
import app.search.SearchScaffold
import app.theme.AppTheme
import app.product.model.ProductItemState
import app.collection.CollectedArtistSearchUIState
import collection.vm.CollectedFolderSearchUIState
import collection.vm.CollectedProductSearchUIState
import collection.vm.CollectedSearchViewModel
import com.netease.huajia.R
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.collection_base.model.CollectedFolderForList

@Composable
fun CollectedSearchPage(
    onBackClicked: () -> Unit,
    onQueryChange: (String) -> Unit = {},
    viewModel: CollectedSearchViewModel = viewModel()
) {
    val coroutineScope = rememberCoroutineScope()
    //Product
    val productUIState = viewModel.folderPermissionState
    // Until the state's flag is set the list stays null, and the result pages receive null instead
    // of paged items.
    val lazyProductItems = if (productUIState.isPagingDataInitialized.value) {
        productUIState.searchResults?.collectAsLazyPagingItems()
    } else null
    //Folder
    val folderUIState = viewModel.toastState
    val lazyFolderItems = if (folderUIState.isPagingDataInitialized.value) {
        folderUIState.searchResults?.collectAsLazyPagingItems()
    } else null
    //Artist
    val dataPageUIState = viewModel.searchState
    val lazyArtistItems = if (dataPageUIState.isPagingDataInitialized.value) {
        dataPageUIState.searchResults?.collectAsLazyPagingItems()
    } else null

    // The page count is read from the tab list on each call, so the pager size follows that list.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { viewModel.folderItemsState.value.size })
    val selectedTab = viewModel.selectedFolderState.value
    // This re-runs each time the selection changes and jumps to the tab's position in the list. A
    // null selection leaves the pager where it is.
    LaunchedEffect(selectedTab) {
        if (selectedTab == null) return@LaunchedEffect
        val targetIndex = viewModel.folderItemsState.value.indexOf(selectedTab)
        pagerState.scrollToPage(targetIndex)
    }

    fun setSearchQuery(value: String) { viewModel.keywordState.value = value }
    fun onSearchSubmitted(value: String) {
        viewModel.addSearchHistory(value)
        // The keyword is stored before any of the three searches below is started or refreshed.
        viewModel.keywordState.value = value
        // The first submit, with the flag still false, calls startSearch. Later submits, with the
        // flag true, refresh the paged items already collected.
        if (productUIState.isPagingDataInitialized.value) lazyProductItems?.refresh() else productUIState.startSearch()
        if (folderUIState.isPagingDataInitialized.value) lazyFolderItems?.refresh() else folderUIState.initPagingData()
        if (dataPageUIState.isPagingDataInitialized.value) lazyArtistItems?.refresh() else dataPageUIState.search()
    }
    fun resetSearch() {
        // Only the history is cleared; the keyword and the shown results stay as they are.
        viewModel.clearSearchHistory()
    }

    SearchScaffold(
        searchKeyword = viewModel.keywordState.value,
        onSearchKeywordChange = ::setSearchQuery,
        onSearch = ::onSearchSubmitted,
        searchHistoryList = if (LoginManager.isLoggedOut) {
            emptyList()
        } else {
            viewModel.searchHistoryState.value.take(5)
        },
        onClearSearchHistoryClicked = ::resetSearch,
        onBack = onBackClicked,
        placeholder = stringResource(R.string.search_hint)
    ) {
        Column(modifier = Modifier) {
            // The tab bar is shown only once a tab has been selected. Clicking a tab writes it
            // back to the view model, which moves the pager through the effect above.
            if (selectedTab != null) {
                AppSecondaryToolbar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.background),
                    selectedTab = selectedTab,
                    tabs = viewModel.folderItemsState.value,
                    onTabClick = { tab -> viewModel.selectedFolderState.value = tab }
                )
            }
            HorizontalPager(
                state = pagerState,
                beyondViewportPageCount = 1,
                userScrollEnabled = false,
            ) { pageIndex ->
                HorizontalPagerContent(
                    viewModel = viewModel,
                    productUIState = productUIState,
                    lazyProductItems = lazyProductItems,
                    folderUIState = folderUIState,
                    onQueryChange = onQueryChange,
                    lazyFolderItems = lazyFolderItems,
                    dataPageUIState = dataPageUIState,
                    lazyArtistItems = lazyArtistItems,
                    pageIndex = pageIndex
                )
            }
        }
    }
}

@Composable
private fun HorizontalPagerContent(
    viewModel: CollectedSearchViewModel,
    productUIState: CollectedProductSearchUIState,
    lazyProductItems: LazyPagingItems<ProductItemState>?,
    folderUIState: CollectedFolderSearchUIState,
    onQueryChange: (String) -> Unit,
    lazyFolderItems: LazyPagingItems<CollectedFolderForList>?,
    dataPageUIState: CollectedArtistSearchUIState,
    lazyArtistItems: LazyPagingItems<Artist>?,
    pageIndex: Int
) {
    // Each page index maps to a tab through its id. Every id in the tab list must match a
    // SearchTab, or the non-null assertion throws.
    val id = viewModel.folderItemsState.value[pageIndex].id
    val target = SearchTab.values().firstOrNull { it.id == id }!!
    when (target) {
        SearchTab.PRODUCT -> CollectedProductSearchPage(
            uiState = productUIState,
            viewModel = viewModel,
            pagingItems = lazyProductItems
        )
        // A click on a folder's detail is passed to the onQueryChange callback.
        SearchTab.FOLDER -> CollectedFolderSearchPage(
            uiState = folderUIState,
            onCollectionDetailClicked = onQueryChange,
            pagingItems = lazyFolderItems
        )
        SearchTab.ARTIST -> CollectedArtistSearchPage(
            uiState = dataPageUIState,
            artists = lazyArtistItems
        )
        // WORK and COMMISSION pages render nothing here.
        SearchTab.WORK -> {}
        SearchTab.COMMISSION -> {}
    }
}
