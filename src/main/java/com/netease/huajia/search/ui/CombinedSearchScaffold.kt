/*
 * Builds a search screen on SearchScaffold from the view model's keyword, histories, hot keywords
 * and result pages, plus two saved advanced-search history lists kept live by the collector
 * classes. Before a keyword is typed, optional slots show history entries, an advanced-search
 * entry card and hot keywords. While searching, a tab row and a HorizontalPager show one page per
 * view model page. Two effects at the end keep the pager position and the view model's current
 * page in step, each acting only when the two differ.
 */
package com.netease.huajia.search.ui

import app.repository2.LoginManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.search4.SearchHistorySettings
import app.route.SearchNavigator.AdvancedSearchPrefillArgs
import app.route.SearchNavigator.AdvancedSearchTab
import app.route.SearchPictureNavigator
import app.search.SearchScaffold
import app.layout.HomeSecondaryTabs
import app.layout.Tab
import app.theme.AppTheme
import search.vm.CombinedSearchScaffoldViewModel
import search.ui.AdvancedSearchEntryCard
import widget.AdvancedSearchHistoryItem
import widget.HotKeywordsSection

// 顶部搜索框 + 分页搜索结果
@Composable
fun CombinedSearchScaffold(
    viewModel: CombinedSearchScaffoldViewModel,
    searchHint: String,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
    showBackButton: Boolean,
    showFilter: Boolean = false,
    onFilterClicked: (String) -> Unit = { viewModel.doSearch(it) },
    showCriteria: Boolean = false,
    criteriaType: AdvancedSearchTab = AdvancedSearchTab.PRODUCT,
    onAdvancedSearchClicked: (AdvancedSearchPrefillArgs) -> Unit = {},
    content: (@Composable () -> Unit)? = null,
) {
    // Context is read once and used for picture search navigation, tab label strings and the
    // more-hot-keywords action.
    val context = LocalContext.current
    // Page count is a lambda, so the pager reads viewModel.pages.size afresh instead of fixing it
    // at creation.
    val pagerState = rememberPagerState(
        pageCount = { viewModel.pages.size },
    )
    // Starts from a direct read of the stored value so the first frame already has history.
    // ProductHistoryCollector then writes each later flow value into this produceState scope, and
    // collection stops when the composable leaves.
    val productCriteriaHistories by produceState(
        initialValue = SearchHistorySettings.advancedSearchCriteriaHistory.get() ?: emptyList(),
    ) {
        SearchHistorySettings.advancedSearchCriteriaHistory.fieldFlow.collect(ProductHistoryCollector(this))
    }
    // Same pattern for artist history, fed by ArtistHistoryCollector.
    val artistCriteriaHistories by produceState(
        initialValue = SearchHistorySettings.artistAdvancedSearchCriteriaHistory.get() ?: emptyList(),
    ) {
        SearchHistorySettings.artistAdvancedSearchCriteriaHistory.fieldFlow.collect(ArtistHistoryCollector(this))
    }
    SearchScaffold(
        searchKeyword = viewModel.searchKeyword,
        onSearchKeywordChange = { viewModel.updateKeyword(it) },
        // The bar sets the keyword before it submits, so every submit searches.
        onSearch = onFilterClicked,
        searchHistoryList = viewModel.searchHistories,
        onClearSearchHistoryClicked = { viewModel.onAdvancedTabChanged(criteriaType) },
        onSearchImageClick = { SearchPictureNavigator.openSearchPicture(context) },
        placeholder = searchHint,
        enabled = true,
        showSearchIcon = true,
        onBack = onBackClicked,
        // True shows the result pages, false the history panel.
        isFocused = viewModel.searchingState,
        headerContent = if (showCriteria && LoginManager.isLoggedIn && viewModel.searchKeyword.isEmpty()) {
            // Reached only with criteria shown, a logged-in user and an empty keyword. Titles use
            // ifEmpty, not ifBlank: nickname "" with bio "cat" gives "cat", but nickname " " stays
            // as the title and the blank filter then drops the entry even if its bio has text.
            if (criteriaType == AdvancedSearchTab.ARTIST) {
                // 昵称关键词为空时用简介关键词作标题，去掉空标题
                val artistHistories = artistCriteriaHistories
                    .map { entry -> entry to entry.nicknameKeywords.ifEmpty { entry.bioKeywords } }
                    .filter { it.second.isNotBlank() }
                // Returning null rather than an empty lambda leaves the header slot unset when no
                // entry has a usable title.
                if (artistHistories.isEmpty()) {
                    null
                } else {
                    {
                        for ((entry, text) in artistHistories) {
                            AdvancedSearchHistoryItem(text) {
                                // Every criterion of the entry goes into the prefill args, so
                                // advanced search reopens on the artist tab with the same filters.
                                onAdvancedSearchClicked(
                                    AdvancedSearchPrefillArgs(
                                        firstShowTab = AdvancedSearchTab.ARTIST,
                                        nicknameKeywords = entry.nicknameKeywords,
                                        bioKeywords = entry.bioKeywords,
                                        preferTagIds = entry.preferTagIds,
                                        isPreferInclude = entry.isPreferInclude,
                                        refuseTagIds = entry.refuseTagIds,
                                        isRefuseInclude = entry.isRefuseInclude,
                                    )
                                )
                            }
                        }
                    }
                }
            } else if (criteriaType == AdvancedSearchTab.PRODUCT && productCriteriaHistories.isNotEmpty()) {
                {
                    // Product entries are all listed with includeKeyword as title and no blank
                    // filter. The args are passed by position, so their order must follow the
                    // AdvancedSearchPrefillArgs constructor.
                    for (entry in productCriteriaHistories) {
                        AdvancedSearchHistoryItem(entry.includeKeyword) {
                            onAdvancedSearchClicked(
                                AdvancedSearchPrefillArgs(
                                    AdvancedSearchTab.PRODUCT,
                                    entry.includeKeyword,
                                    entry.excludeKeyword,
                                    entry.preferTagIds,
                                    entry.isPreferInclude,
                                    entry.refuseTagIds,
                                    entry.isRefuseInclude,
                                )
                            )
                        }
                    }
                }
            } else {
                // Other tab types, or an empty product history, give no header.
                null
            }
        } else {
            null
        },
        searchBarModifier = if (showBackButton) {
            // With a back button the bar gets side and top padding and a rounded background;
            // otherwise it is left bare.
            Modifier
                .padding(12.dp, 16.dp, 12.dp, 0.dp)
                .background(AppTheme.colors.background, RoundedCornerShape(8.dp))
        } else {
            Modifier
        },
        leadingIcon = if (showCriteria && viewModel.searchKeyword.isEmpty()) {
            {
                // The card opens advanced search prefilled with only the tab, and unlike the
                // history header it does not depend on login.
                AdvancedSearchEntryCard(
                    { onAdvancedSearchClicked(AdvancedSearchPrefillArgs(criteriaType)) },
                    Modifier
                        .padding(12.dp, 16.dp, 12.dp, 0.dp)
                        .background(AppTheme.colors.background),
                    PaddingValues(0.dp),
                    criteriaType,
                )
            }
        } else {
            null
        },
        trailingIcon = if (showBackButton && viewModel.searchKeyword.isEmpty() && viewModel.hotKeywords.isNotEmpty()) {
            {
                // Shown only with a back button, an empty keyword and a non-empty list; taps are
                // handed to the view model.
                HotKeywordsSection(
                    viewModel.hotKeywords,
                    { viewModel.onHotKeywordClicked(it) },
                    { viewModel.onMoreHotKeywordsClicked(context) },
                    Modifier.padding(12.dp, 16.dp, 12.dp, 0.dp),
                )
            }
        } else {
            null
        },
        modifier = if (showBackButton) {
            modifier.background(AppTheme.colors.surface)
        } else {
            modifier
        },
        searchResultPageContent = {
            Column(modifier = Modifier.background(AppTheme.colors.background)) {
                // Labels are rebuilt only when the pages list instance changes, resolving each
                // tab's string resource through the context.
                val tabs by remember(viewModel.pages) {
                    mutableStateOf(viewModel.pages.map {
                        Tab(it.tab.id, context.getString(it.tab.showNameResId))
                    })
                }
                // Null when there is no current page or its tab id is not among the tabs, and then
                // no tab row is drawn.
                val selectedTab by remember(tabs, viewModel.currentPage) {
                    mutableStateOf(tabs.firstOrNull { it.id == viewModel.currentPage?.tab?.id })
                }
                // A single page gets no tab row.
                if (tabs.size > 1) {
                    selectedTab?.let {
                        HomeSecondaryTabs(
                            tabs = tabs,
                            selectedTab = it,
                            onTabClicked = { clickedTab ->
                                viewModel.selectPage(viewModel.pages.firstOrNull { page ->
                                    page.tab.id == clickedTab.id
                                })
                            },
                        )
                    }
                }
                // A beyondViewportPageCount of size minus one keeps every page composed, so three
                // pages give 2 and switching tabs does not rebuild page content.
                HorizontalPager(
                    state = pagerState,
                    beyondViewportPageCount = viewModel.pages.size - 1,
                ) {
                    val page = viewModel.pages[it]
                    // Only the page matching the current page is told it is active, and only while
                    // searching; every other page gets false.
                    page.Content(viewModel.searchingState.value && page.tabId == viewModel.currentPage?.tabId)
                }
            }
        },
        actions = content,
    )
    // 翻页后同步当前页
    LaunchedEffect(pagerState.currentPage) {
        // The tab-id check stops this effect from re-selecting a page the other effect just
        // scrolled to, so the two effects do not keep triggering each other.
        val page = viewModel.pages[pagerState.currentPage]
        if (viewModel.currentPage?.tabId != page.tabId) {
            viewModel.selectPage(page)
        }
    }
    // 当前页变化后翻到对应页
    LaunchedEffect(viewModel.currentPage) {
        // indexOf gives -1 when currentPage is null or not in pages, and then the pager stays
        // where it is.
        val index = viewModel.pages.indexOf(viewModel.currentPage)
        if (index == -1) return@LaunchedEffect
        if (pagerState.currentPage != index) {
            // scrollToPage jumps without animation, and the effect run it sets off then finds the
            // tab ids already equal.
            pagerState.scrollToPage(index)
        }
    }
}
