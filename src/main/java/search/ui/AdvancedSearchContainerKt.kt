/*
 * Shows an advanced search screen with two swipeable pages, one for products and one for artists,
 * under a top bar that holds a back icon and a tab strip. SearchScreen hands everything to Body,
 * which owns the pager state and keeps the tab strip and pager in step: the highlighted tab is
 * read from the pager's current page, and a tab click animates the pager. pagerContent turns each
 * page index into a tab through the shared tabs list, and pageForTab picks the matching search
 * form, passing the callbacks through unchanged.
 */
package search.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import appbar.AppTopBar
import app.button2.AppUpIcon
import kotlinx.coroutines.launch
import app.layout.AppScaffold
import app.layout.Tab
import app.layout.mainPagerTabs
import com.netease.huajia.R
import app.route.SearchNavigator
import search.vm.AdvancedSearchViewModel
import search.vm.ArtistAdvancedSearchViewModel

/**
 * Public entry point; it only renames productState and artistState to the view model parameters of
 * Body and adds no logic of its own.
 */
@Composable
fun SearchScreen(
    initialTab: SearchNavigator.AdvancedSearchTab,
    productState: AdvancedSearchViewModel,
    artistState: ArtistAdvancedSearchViewModel,
    onClose: () -> Unit,
    onClearAll: () -> Unit,
    onSearchProducts: () -> Unit,
    onSelectProductPreferenceTags: () -> Unit,
    onSelectProductRefusalTags: () -> Unit,
    onSearchArtists: () -> Unit,
    onSelectArtistPreferenceTags: () -> Unit,
    onSelectArtistRefusalTags: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Body(
        tab = initialTab,
        productViewModel = productState,
        artistViewModel = artistState,
        onClose = onClose,
        onClearAll = onClearAll,
        onSearchProducts = onSearchProducts,
        onSelectProductPreferenceTags = onSelectProductPreferenceTags,
        onSelectProductRefusalTags = onSelectProductRefusalTags,
        onSearchArtists = onSearchArtists,
        onSelectArtistPreferenceTags = onSelectArtistPreferenceTags,
        onSelectArtistRefusalTags = onSelectArtistRefusalTags,
        modifier = modifier,
    )
}

@Composable
private fun Body(
    tab: SearchNavigator.AdvancedSearchTab,
    productViewModel: AdvancedSearchViewModel,
    artistViewModel: ArtistAdvancedSearchViewModel,
    onClose: () -> Unit,
    onClearAll: () -> Unit,
    onSearchProducts: () -> Unit,
    onSelectProductPreferenceTags: () -> Unit,
    onSelectProductRefusalTags: () -> Unit,
    onSearchArtists: () -> Unit,
    onSelectArtistPreferenceTags: () -> Unit,
    onSelectArtistRefusalTags: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Page order is fixed here: PRODUCT is page 0 and ARTIST is page 1; titles below must list the
    // same tabs in the same order.
    val tabs = listOf(SearchNavigator.AdvancedSearchTab.PRODUCT, SearchNavigator.AdvancedSearchTab.ARTIST)
    // indexOf returns -1 for a tab not in the list, and coerceAtLeast turns that into page 0, so
    // the pager falls back to PRODUCT; ARTIST gives page 1.
    val initialPage = tabs.indexOf(tab).coerceAtLeast(0)
    // The remembered state keeps the current page across recompositions, so initialPage only takes
    // effect the first time and a later change to tab does not move the pager.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { tabs.size })
    // Needed because animateScrollToPage is a suspend call; the scope is tied to this composition,
    // so a running animation is cancelled when the screen leaves.
    val scope = rememberCoroutineScope()

    val titles = listOf(
        Tab("PRODUCT", stringResource(R.string.home_search_tab_product)),
        Tab("ARTIST", stringResource(R.string.search_tab_artist))
    )
    // Indexes titles by pager page, so titles must have at least as many entries as tabs or this
    // throws once the pager reaches a page with no title.
    val selectedTab = titles[pagerState.currentPage]

    fun onTabClicked(clickedTab: Tab) {
        // Matches on the string id rather than object identity; an unknown id gives -1 and the
        // click is ignored.
        val page = titles.indexOfFirst { it.id == clickedTab.id }
        if (page >= 0) {
            scope.launch { pagerState.animateScrollToPage(page) }
        }
    }

    // Wires the shared pagerState into both the top bar tabs and the page content, which is what
    // keeps them synchronized.
    AppScaffold(
        modifier = modifier,
        topBar = {
            AppTopBar(
                navigationIcon = { backNavigationIcon(onClose) },
                title = {
                    mainPagerTabs(
                        tabs = titles,
                        selectedTab = selectedTab,
                        onTabChanged = { tab -> onTabClicked(tab) }
                    )
                }
            )
        },
        content = { paddings ->
            pagerContent(
                pagerState = pagerState,
                tabs = tabs,
                productViewModel = productViewModel,
                onClearAll = onClearAll,
                onSearchProducts = onSearchProducts,
                onSelectProductPreferenceTags = onSelectProductPreferenceTags,
                onSelectProductRefusalTags = onSelectProductRefusalTags,
                artistViewModel = artistViewModel,
                onSearchArtists = onSearchArtists,
                onSelectArtistPreferenceTags = onSelectArtistPreferenceTags,
                onSelectArtistRefusalTags = onSelectArtistRefusalTags,
                paddingValues = paddings
            )
        }
    )
}

/**
 * Thin wrapper so the top bar's navigation slot calls onClose through AppUpIcon.
 */
@Composable
private fun backNavigationIcon(onBack: () -> Unit) {
    AppUpIcon(onClick = onBack)
}

@Composable
private fun pagerContent(
    pagerState: PagerState,
    tabs: List<SearchNavigator.AdvancedSearchTab>,
    productViewModel: AdvancedSearchViewModel,
    onClearAll: () -> Unit,
    onSearchProducts: () -> Unit,
    onSelectProductPreferenceTags: () -> Unit,
    onSelectProductRefusalTags: () -> Unit,
    artistViewModel: ArtistAdvancedSearchViewModel,
    onSearchArtists: () -> Unit,
    onSelectArtistPreferenceTags: () -> Unit,
    onSelectArtistRefusalTags: () -> Unit,
    paddingValues: PaddingValues
) {
    // The scaffold's inner padding is applied to the pager so pages are not drawn under the top
    // bar.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues)
    ) { page ->
        pageForTab(
            tab = tabs[page],
            productViewModel = productViewModel,
            onClearAll = onClearAll,
            onSearchProducts = onSearchProducts,
            onSelectProductPreferenceTags = onSelectProductPreferenceTags,
            onSelectProductRefusalTags = onSelectProductRefusalTags,
            artistViewModel = artistViewModel,
            onSearchArtists = onSearchArtists,
            onSelectArtistPreferenceTags = onSelectArtistPreferenceTags,
            onSelectArtistRefusalTags = onSelectArtistRefusalTags
        )
    }
}

/**
 * Called once per composed page; every callback is passed in, and only those for the chosen tab
 * are used.
 */
@Composable
private fun pageForTab(
    tab: SearchNavigator.AdvancedSearchTab,
    productViewModel: AdvancedSearchViewModel,
    onClearAll: () -> Unit,
    onSearchProducts: () -> Unit,
    onSelectProductPreferenceTags: () -> Unit,
    onSelectProductRefusalTags: () -> Unit,
    artistViewModel: ArtistAdvancedSearchViewModel,
    onSearchArtists: () -> Unit,
    onSelectArtistPreferenceTags: () -> Unit,
    onSelectArtistRefusalTags: () -> Unit,
) {
    // The when covers PRODUCT and ARTIST, matching the two entries in the tabs list built in Body.
    when (tab) {
        SearchNavigator.AdvancedSearchTab.PRODUCT -> {
            ProductAdvancedSearchScreen(
                viewModel = productViewModel,
                onResetClicked = onClearAll,
                onConfirmClicked = onSearchProducts,
                onPreferTagAddClick = onSelectProductPreferenceTags,
                onExcludeTagAddClick = onSelectProductRefusalTags,
            )
        }

        SearchNavigator.AdvancedSearchTab.ARTIST -> {
            // Reset here calls clearInputs on the artist view model directly, while the product
            // page sends reset through the onClearAll callback.
            ArtistAdvancedSearchScreen(
                viewModel = artistViewModel,
                onResetClicked = { artistViewModel.clearInputs() },
                onConfirmClicked = onSearchArtists,
                onPreferTagAddClick = onSelectArtistPreferenceTags,
                onExcludeTagAddClick = onSelectArtistRefusalTags,
            )
        }
    }
}
