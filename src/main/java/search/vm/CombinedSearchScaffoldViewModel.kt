/*
 * Holds the state of a combined search screen as Compose state: the search pages, the selected
 * page, the keyword, the search history and the hot keywords, each read through a plain getter.
 * initialize must run first, because it stores the pages and the two callbacks that later calls
 * rely on. doSearch is the main path: it sets the keyword, records history, marks searching, emits
 * ClearAllFocus on actionFlow, hands the keyword to every page and then calls onSearchStart. Hot
 * keywords load in viewModelScope behind a loading flag, so only one request runs at a time.
 */
package search.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.LoginManager
import app.route.SearchNavigator.AdvancedSearchTab
import app.search4.SearchHistorySettings
import app.search.api.SearchApi
import com.netease.huajia.search.model.HotKeyword
import com.netease.huajia.search.ui.SearchPage
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CombinedSearchScaffoldViewModel : ViewModel() {
    /**
     * With extra buffer capacity and DROP_OLDEST, emit never suspends. Once three actions wait for
     * a slow collector, the oldest is dropped, and with no replay an action emitted while nothing
     * collects is lost.
     */
    val actionFlow = MutableSharedFlow<SearchAction>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val pagesState = mutableStateOf(emptyList<SearchPage>())
    private val currentPageState = mutableStateOf<SearchPage?>(null)
    private val keywordState = mutableStateOf("")
    private val searchHistoriesState = mutableStateOf(emptyList<String>())
    /**
     * Both callbacks are no-ops until initialize replaces them, so searches or history changes
     * made earlier update only in-memory state.
     */
    private var onSearchStart: (String) -> Unit = {}
    private var onSearchHistoryUpdated: (List<String>) -> Unit = {}

    val pages: List<SearchPage> get() = pagesState.value
    val hotKeywords: List<HotKeyword> get() = hotKeywordsState.value
    val searchHistories: List<String> get() = searchHistoriesState.value
    val searchKeyword: String get() = keywordState.value
    val currentPage: SearchPage? get() = currentPageState.value

    fun setCurrentPage(page: SearchPage?) { currentPageState.value = page }

    private val hotKeywordsState = mutableStateOf(emptyList<HotKeyword>())
    private val loadingHotKeywordsState = mutableStateOf(false)

    val searchingState = mutableStateOf(false)

    private fun setHotKeywords(list: List<HotKeyword>) { hotKeywordsState.value = list }
    private fun setLoadingHotKeywords(value: Boolean) { loadingHotKeywordsState.value = value }

    fun initialize(
        pages: List<SearchPage>,
        onSearchStart: (String) -> Unit,
        initialSearchKeyword: String?,
        searchHistories: List<String>,
        onSearchHistoryUpdated: (List<String>) -> Unit
    ) {
        setPages(pages)
        // Selects the first page, or null when the list is empty.
        setCurrentPage(pages.firstOrNull())
        this.onSearchStart = onSearchStart
        setSearchHistories(searchHistories)
        this.onSearchHistoryUpdated = onSearchHistoryUpdated

        // A null or blank keyword skips the initial search. The search runs last so that it uses
        // the callbacks and history stored just above.
        if (!initialSearchKeyword.isNullOrBlank()) {
            doSearch(initialSearchKeyword)
        }
    }

    fun setPages(pages: List<SearchPage>) { pagesState.value = pages }

    private fun setSearchKeyword(keyword: String) { keywordState.value = keyword }

    private fun setSearchHistories(searchHistories: List<String>) {
        searchHistoriesState.value = searchHistories
    }

    fun selectPage(page: SearchPage?) {
        // A null page is ignored, and a page with the current tabId does not replace the current
        // page object.
        if (page != null && currentPage?.tabId != page.tabId) {
            setCurrentPage(page)
        }
    }

    sealed interface SearchAction {
        data object ClearAllFocus : SearchAction
    }

    fun fetchHotKeywordsSilently(context: Context) {
        requestHotKeywords(context, silent = true)
    }

    fun fetchHotKeywords(context: Context) {
        requestHotKeywords(context, silent = false)
    }

    fun getLoadingHotKeywords(): Boolean = loadingHotKeywordsState.value

    private fun requestHotKeywords(context: Context, silent: Boolean) {
        // Returns at once if a request is already in flight; the flag is cleared after either
        // response branch.
        if (getLoadingHotKeywords()) return
        setLoadingHotKeywords(true)
        viewModelScope.launch {
            // OkResponse replaces the hot keywords, asserting that data is non-null; AlertResult
            // shows a toast only for non-silent requests.
            when (val response = SearchApi.fetchHotKeywords()) {
                is OkResponse -> setHotKeywords(response.data!!.keywords)
                is AlertResult -> if (!silent) showToast(context, response.message)
            }
            setLoadingHotKeywords(false)
        }
    }

    fun updateKeyword(keyword: String) {
        setSearchKeyword(keyword)
    }

    fun addSearchHistory(keyword: String) {
        // History is not recorded for logged-out users, and the in-memory list stays unchanged.
        if (LoginManager.isLoggedOut) return
        // Puts the new keyword first. distinct keeps the first occurrence, so a repeated keyword
        // moves to the front: ["b","a"] plus "a" gives ["a","b","a"], then ["a","b"]. take caps
        // the list at SEARCH_HISTORY_LIMIT.
        val newHistories = buildList {
            add(keyword)
            addAll(searchHistories)
        }.distinct().take(SEARCH_HISTORY_LIMIT)
        setSearchHistories(newHistories)
        onSearchHistoryUpdated(newHistories)
    }

    fun onAdvancedTabChanged(tab: AdvancedSearchTab) {
        // Clears the in-memory list and notifies the callback, then clears the stored history that
        // matches the tab.
        setSearchHistories(emptyList())
        onSearchHistoryUpdated(emptyList())
        when (tab) {
            AdvancedSearchTab.PRODUCT -> SearchHistorySettings.clearAdvancedSearchHistory()
            AdvancedSearchTab.ARTIST -> SearchHistorySettings.clearArtistAdvancedSearchHistory()
        }
    }

    fun doSearch(keyword: String) {
        updateKeyword(keyword)
        addSearchHistory(keyword)
        searchingState.value = true
        // The emit runs in a coroutine so that doSearch stays non-suspending.
        viewModelScope.launch {
            actionFlow.emit(SearchAction.ClearAllFocus)
        }
        // Every page gets the keyword before onSearchStart is called.
        pages.forEach { it.setKeyword(keyword) }
        onSearchStart(keyword)
    }

    fun onKeywordSelected(keyword: String) {
        doSearch(keyword)
    }

    fun onHotKeywordClicked(hotKeyword: HotKeyword) {
        doSearch(hotKeyword.keyword)
    }

    fun onMoreHotKeywordsClicked(context: Context) {
        fetchHotKeywords(context)
    }

    companion object {
        private const val SEARCH_HISTORY_LIMIT = 100
    }
}
