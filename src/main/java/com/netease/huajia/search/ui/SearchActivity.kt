/*
 * Base activity for search screens that connects a list of SearchPage tabs to a shared
 * CombinedSearchScaffoldViewModel and a Compose scaffold. Subclasses supply the pages, hint,
 * initial keyword and histories, and callbacks for input and history changes. They also render the
 * body for each page in PageContent. onCreate first registers each page's result launcher, then
 * initializes the view model, optionally fetches hot keywords, and finally sets the content.
 * Searching, page switching and focus clearing all go through the view model.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import app.route.SearchNavigator
import app.search4.SearchHistorySettings
import app.theme.AppTheme
import search.vm.CombinedSearchScaffoldViewModel

abstract class SearchActivity : AlertActivity() {

    /**
     * Read twice in onCreate, for launcher registration and for view model setup, so it has to
     * return the same page instances both times.
     */
    protected abstract val pages: List<SearchPage>
    protected abstract val currentQuery: String
    protected abstract val initialKeyword: String
    protected abstract val initialHistories: List<String>

    protected open val hasAdvancedSearch: Boolean
        get() = false
    protected open val shouldFetchHotKeywords: Boolean
        get() = false

    protected abstract fun onInputChanged(keyword: String)

    /**
     * The default sends the keyword straight to the view model; this method is also wired as the
     * scaffold's onFilterClicked handler.
     */
    protected open fun onSearch(keyword: String) {
        viewModel.doSearch(keyword)
    }

    protected abstract fun onHistoriesChanged(histories: List<String>)

    protected open fun openAdvancedSearch(prefillArgs: SearchNavigator.AdvancedSearchPrefillArgs) {
        SearchNavigator.openAdvancedSearch(this, prefillArgs)
    }

    /**
     * This default is used as the scaffold's criteria type unless a subclass overrides it.
     */
    @Composable
    protected open fun rememberCurrentAdvancedTab(): SearchNavigator.AdvancedSearchTab =
        SearchNavigator.AdvancedSearchTab.PRODUCT

    private val viewModel: CombinedSearchScaffoldViewModel by viewModels()

    protected val isSearching: Boolean
        get() = viewModel.searchingState.value

    protected val searchKeyword: String
        get() = viewModel.searchKeyword

    protected val currentPage: SearchPage?
        get() = viewModel.currentPage

    /**
     * Compose snapshot state, so any composable that reads isFirstResume recomposes when the count
     * changes.
     */
    private var resumeCount by mutableIntStateOf(0)

    /** True from the first onResume on until the screen is resumed again. */
    protected val isFirstResume: Boolean
        get() = resumeCount == 1

    override fun onResume() {
        // The count is incremented before super.onResume, so the new value is already visible
        // during the rest of the callback: it is 1 after the first resume and 2 after returning to
        // the screen.
        resumeCount++
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the activity is started. Registering them here also
        // sets each page's lateinit launcher before any tab can use it.
        pages.forEach { it.registerFilterLauncher(this) }
        val vm = viewModel
        // onInputChanged is passed as the view model's onSearchStart callback, and
        // onHistoriesChanged receives history updates.
        vm.initialize(
            pages = pages,
            onSearchStart = ::onInputChanged,
            initialSearchKeyword = initialKeyword,
            searchHistories = initialHistories,
            onSearchHistoryUpdated = ::onHistoriesChanged,
        )
        if (shouldFetchHotKeywords) {
            viewModel.fetchHotKeywordsSilently(this)
        }
        setContent { AppTheme { SearchContent() } }
    }

    @Composable
    private fun SearchContent() {
        // The flow is remembered so the same flow is collected across recompositions; false is
        // used until it emits.
        val advancedEnabled by
            remember { SearchHistorySettings.advancedSearchEnabled.stateFlow }
                .collectAsState(false)
        val currentAdvancedTab = rememberCurrentAdvancedTab()
        val vm = viewModel
        // Advanced criteria show only when the subclass supports advanced search and the setting
        // is on; the back button shows only when hot keywords are fetched.
        CombinedSearchScaffold(
            viewModel = vm,
            searchHint = currentQuery,
            onBackClicked = ::finish,
            onFilterClicked = ::onSearch,
            showCriteria = hasAdvancedSearch && advancedEnabled == true,
            criteriaType = currentAdvancedTab,
            onAdvancedSearchClicked = ::openAdvancedSearch,
            showBackButton = shouldFetchHotKeywords,
        ) {
            PageContent()
        }
        // Composed next to the scaffold, so its action collector runs for as long as SearchContent
        // stays composed.
        EventBlock()
    }

    @Composable protected abstract fun PageContent()

    protected fun doSearch(keyword: String) {
        viewModel.doSearch(keyword)
    }

    protected fun switchPage(page: SearchPage) {
        viewModel.selectPage(page)
    }

    @Composable
    protected open fun EventBlock() {
        val focusManager = LocalFocusManager.current
        // Keyed on Unit, so the collector starts once on entering composition and is cancelled
        // when EventBlock leaves it.
        LaunchedEffect(Unit) {
            viewModel.actionFlow.collect { action ->
                when (action) {
                    is CombinedSearchScaffoldViewModel.SearchAction.ClearAllFocus -> focusManager.clearFocus(true)
                }
            }
        }
    }

    /**
     * Returns a copy with the first page whose tabId matches moved to index 0, and the other pages
     * keep their order. For example, [a, b, c] with id c gives [c, a, b]. An unknown id returns an
     * unchanged copy.
     */
    protected fun List<SearchPage>.moveFirstToFront(firstShowPageId: String): List<SearchPage> {
        val list = this.toMutableList()
        val index = list.indexOfFirst { it.tabId == firstShowPageId }
        if (index != -1) {
            val item = list.removeAt(index)
            list.add(0, item)
        }
        return list
    }
}
