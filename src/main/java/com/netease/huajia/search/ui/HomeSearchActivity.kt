/*
 * Drives the home search screen. It builds one search page per home tab, all sharing the view
 * model's coroutine scope, and moves the tab named in the launch arguments to the front. The
 * launch arguments also decide whether hot keywords are fetched, whether advanced search is
 * offered, and which advanced tab is used when the current page has none. Searches go through the
 * base activity and are then passed to HomeSearchViewModel, while history is read from and written
 * to the home search settings. Tab views are logged on the first resume.
 */
package com.netease.huajia.search.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewModelScope
import app.category.ListPage
import app.common.showToast
import com.netease.huajia.route.UserDetailRouter
import app.route.SearchNavigator
import app.route.SearchNavigator.AdvancedSearchTab
import com.netease.huajia.R
import app.nav.ActivityNavigator
import app.search4.SearchHistorySettings
import app.tracking.EventTracker
import search.vm.HomeSearchViewModel

class HomeSearchActivity : SearchActivity() {
    private val pageReferer: ListPage = ListPage.HOME_SEARCH_RESULT
    private val userDetailFrom: UserDetailRouter.FromPage = UserDetailRouter.FromPage.HOME_SEARCH
    private val searchViewModel: HomeSearchViewModel by viewModels()
    /**
     * Launch arguments are required: an intent without them makes the !! throw the first time any
     * of these lazy properties is read.
     */
    private val searchArgs: SearchNavigator.HomeSearchArgs by lazy { ActivityNavigator.getArgs<SearchNavigator.HomeSearchArgs>(intent)!! }
    override val initialKeyword: String by lazy { searchArgs.initialSearchKeyword.orEmpty() }
    override val currentQuery: String by lazy { getString(R.string.home_search_hint) }
    override val pages: List<SearchPage> by lazy { buildTabs() }

    override val initialHistories: List<String>
        get() = SearchHistorySettings.homeSearchHistory.orEmpty()

    override val shouldFetchHotKeywords: Boolean
        get() = searchArgs.showHotSearchKeywordsBlock

    /**
     * Advanced search is offered only when the screen was opened on the product or artist tab,
     * matching the two values rememberCurrentAdvancedTab can fall back to.
     */
    override val hasAdvancedSearch: Boolean
        get() = searchArgs.firstShowTab == SearchNavigator.HomeSearchTab.PRODUCT || searchArgs.firstShowTab == SearchNavigator.HomeSearchTab.ARTIST

    private fun buildTabs(): List<SearchPage> {
        // Every page's coroutine work runs in the view model's scope, so it ends with the view
        // model rather than with a single page.
        val coroutineScope = searchViewModel.viewModelScope
        var firstShowTabId: String? = null
        // Tabs are built in this fixed order, which is the order handed to moveFirstToFront.
        val pages = listOf(
            SearchNavigator.HomeSearchTab.PRODUCT,
            SearchNavigator.HomeSearchTab.PRICE_LIST,
            SearchNavigator.HomeSearchTab.ARTIST,
            SearchNavigator.HomeSearchTab.COLLECTION_FOLDER,
            SearchNavigator.HomeSearchTab.PROJECT,
            SearchNavigator.HomeSearchTab.PHYSICAL_GOODS,
            SearchNavigator.HomeSearchTab.ARTWORK,
            SearchNavigator.HomeSearchTab.USER,
        ).map { tab ->
            val page: SearchPage = when (tab) {
                SearchNavigator.HomeSearchTab.PRODUCT -> ProductSearchPage(coroutineScope, pageReferer, AdvancedSearchTab.PRODUCT)
                SearchNavigator.HomeSearchTab.PRICE_LIST -> PriceListSearchPage(coroutineScope)
                SearchNavigator.HomeSearchTab.ARTIST -> ArtistSearchPage(coroutineScope, pageReferer, userDetailFrom, AdvancedSearchTab.ARTIST)
                // Keywords passed back by this tab are only shown as a toast.
                SearchNavigator.HomeSearchTab.COLLECTION_FOLDER -> CollectionFolderSearchTab(coroutineScope) { keyword ->
                    showToast(keyword)
                }
                SearchNavigator.HomeSearchTab.PROJECT -> ProjectSearchPage(coroutineScope)
                SearchNavigator.HomeSearchTab.PHYSICAL_GOODS -> RalvoTroSearchPage(coroutineScope)
                SearchNavigator.HomeSearchTab.ARTWORK -> ArtworkSearchTab(coroutineScope, pageReferer)
                SearchNavigator.HomeSearchTab.USER -> UserSearchResultPage(coroutineScope, pageReferer, userDetailFrom)
            }
            // Records the id of the page built for the requested first tab; stays null when no
            // first tab was requested, so the pages keep their order in that case.
            if (searchArgs.firstShowTab == tab) firstShowTabId = page.tabId
            page
        }
        // The page whose tab was requested first is handed over by its id
        return firstShowTabId?.let { pages.moveFirstToFront(it) } ?: pages
    }

    override fun onSearch(keyword: String) {
        super.onSearch(keyword)
        searchViewModel.onKeywordChanged(keyword)
    }

    override fun onHistoriesChanged(histories: List<String>) {
        SearchHistorySettings.homeSearchHistory = histories
    }

    @Composable
    override fun rememberCurrentAdvancedTab(): AdvancedSearchTab {
        // A page without an advanced tab falls back on the launch tab: ARTIST gives the artist
        // tab, and any other tab or no tab gives PRODUCT. For example, with currentPage null and
        // firstShowTab PROJECT the result is PRODUCT.
        return currentPage?.advancedSearchTab ?: if (searchArgs.firstShowTab == SearchNavigator.HomeSearchTab.ARTIST) {
            AdvancedSearchTab.ARTIST
        } else {
            AdvancedSearchTab.PRODUCT
        }
    }

    /**
     * Every input change reported by the base activity is logged as a search click for the launch
     * tab.
     */
    override fun onInputChanged(keyword: String) = trackSearchSubmit(keyword)

    @Composable
    override fun EventBlock() {
        super.EventBlock()
        // Both values are effect keys, so the effect restarts when either changes, and it logs
        // only while showTime is true.
        val showTime = isFirstResume
        val page = currentPage
        // Logs the tab view again whenever the shown page changes
        LaunchedEffect(showTime, page) {
            if (showTime) trackTabExposure()
        }
    }

    @Composable
    override fun PageContent() {
        val keyword = searchKeyword
        // Clicking a recommended page switches to it and reruns the current keyword there, while
        // clicking a history text starts a new search with that text.
        HomeSearchSearchRecommendBlock(
            searchKeyword = keyword,
            pages = pages,
            onRecommendPageItemClicked = { page ->
                switchPage(page)
                doSearch(searchKeyword)
            },
            onRecommendArtistItemClicked = { artist ->
                UserDetailRouter.openUserDetail(
                    context = this,
                    fromPage = userDetailFrom,
                    uid = artist.id,
                    childPage = UserDetailRouter.ChildPage.WORK,
                )
            },
            onRecommendTextItemClicked = { history -> doSearch(history) },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model gets the launch arguments here; reading searchArgs at this point also
        // makes missing arguments fail as soon as the activity is created.
        searchViewModel.initLaunchArgs(searchArgs)
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume logs the tab view from here.
        if (isFirstResume) {
            trackTabExposure()
        }
    }

    private fun trackSearchSubmit(keyword: String) {
        val firstTab = searchArgs.firstShowTab
        EventTracker.logSearchClick(
            when (firstTab) {
                SearchNavigator.HomeSearchTab.PRODUCT -> ListPage.HOME_PRODUCTS
                SearchNavigator.HomeSearchTab.PRICE_LIST -> ListPage.OTHERS
                SearchNavigator.HomeSearchTab.ARTIST -> ListPage.HOME_ARTIST
                SearchNavigator.HomeSearchTab.COLLECTION_FOLDER -> ListPage.OTHERS
                SearchNavigator.HomeSearchTab.PROJECT -> ListPage.LANRAREX
                SearchNavigator.HomeSearchTab.PHYSICAL_GOODS -> ListPage.HOME_PHYSICAL_STORE_LIST
                SearchNavigator.HomeSearchTab.ARTWORK -> ListPage.OTHERS
                SearchNavigator.HomeSearchTab.USER -> ListPage.OTHERS
                null -> ListPage.OTHERS
            },
            keyword,
        )
    }

    private fun trackTabExposure() {
        // Nothing is logged while no page is current, and the tab is reported by its localized
        // display name, not its id.
        val currentTab = currentPage?.tab ?: return
        EventTracker.reportEvent(
            eventId = "home_search_tab_view",
            params = mapOf("search_tab" to getString(currentTab.showNameResId)),
        )
    }
}
