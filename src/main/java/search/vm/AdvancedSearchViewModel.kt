/*
 * Backs an advanced search form with two keyword inputs, include and exclude. Each input has its
 * own stored history and shares one suggestion fetcher. Two tag pickers each switch between
 * include and exclude mode. To prefill, call setSearchArgs before loadInitialConfig: it fetches
 * the valid labels for the prefilled tag ids, restores keywords and selections, and rewrites the
 * matching stored history entry without invalid ids. buildSearchCriteria turns the form into
 * result arguments, and saveSearchHistory puts the current form at the front of a stored history
 * capped at five entries.
 */
package search.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.user.UserConfigField
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.SearchNavigator
import app.search.api.SearchApi
import app.search4.SearchHistorySettings
import com.netease.huajia.search.model.AdvancedSearchHistoryEntry

class AdvancedSearchViewModel : ViewModel() {

    companion object

    val preferSearchState = KeywordInputState(
        scope = viewModelScope,
        loadHistory = {
            SearchHistorySettings.advancedSearchIncludeKeywordHistory
        },
        saveHistory = {
            SearchHistorySettings.advancedSearchIncludeKeywordHistory = it
        },
        fetchSuggestionsApi = ::fetchSuggestionWords
    )

    val refuseSearchState = KeywordInputState(
        scope = viewModelScope,
        loadHistory = {
            SearchHistorySettings.advancedSearchExcludeKeywordHistory
        },
        saveHistory = {
            SearchHistorySettings.advancedSearchExcludeKeywordHistory = it
        },
        fetchSuggestionsApi = ::fetchSuggestionWords
    )

    val preferTagState = TagFilterState(initialIncludeMode = true)
    val refuseTagState = TagFilterState(initialIncludeMode = false)

    private val loadState = mutableStateOf(LoadState.LOADING)

    private val errorMessage = mutableStateOf("")

    /**
     * Holds Int.MAX_VALUE until loadInitialConfig replaces it with the server's maxLabelCount.
     */
    private val visibleCount = mutableStateOf(Int.MAX_VALUE)

    /**
     * Null means no prefill; loadInitialConfig then requests params with empty tag id lists and
     * restores nothing.
     */
    private var args: SearchNavigator.AdvancedSearchPrefillArgs? = null

    /**
     * Only includeKeyword is compared. An entry with keyword "cat" replaces any stored "cat"
     * entry, even if its tags or exclude keyword differ.
     */
    private fun isSameHistory(it: AdvancedSearchHistoryEntry, old: AdvancedSearchHistoryEntry): Boolean {
        return old.includeKeyword == it.includeKeyword
    }

    fun getLoadState() = loadState.value

    fun getErrorMessage() = errorMessage.value

    fun getVisibleCount() = visibleCount.value

    fun saveSearchHistory() {
        // Trimming makes " cat " and "cat" the same entry for the dedupe below.
        val includeKeyword = preferSearchState.getKeyword().trim()
        val excludeKeyword = refuseSearchState.getKeyword().trim()
        val preferTagIds = preferTagState.getSelectedTags().map { it.id }
        val isPreferInclude = preferTagState.isIncludeMode()
        val refuseTagIds = refuseTagState.getSelectedTags().map { it.id }
        val isRefuseInclude = refuseTagState.isIncludeMode()

        val newHistory = AdvancedSearchHistoryEntry(
            includeKeyword = includeKeyword,
            excludeKeyword = excludeKeyword,
            preferTagIds = preferTagIds,
            isPreferInclude = isPreferInclude,
            refuseTagIds = refuseTagIds,
            isRefuseInclude = isRefuseInclude
        )

        val key = SearchHistorySettings.advancedSearchCriteriaHistory
        // Missing stored history starts an empty list.
        val allHistory =
            key.get()?.toMutableList()
                ?: mutableListOf()

        // Removing duplicates before inserting keeps one entry per include keyword, with the
        // newest at index 0.
        allHistory.removeAll {
            isSameHistory(newHistory, it)
        }

        allHistory.add(0, newHistory)

        // Keeps the five newest. With five stored and a new distinct keyword, the list grows to
        // six and the oldest is dropped.
        key.set(allHistory.take(5))
    }

    fun setErrorMessage(message: String) {
        errorMessage.value = message
    }

    fun setLoadState(loadState: LoadState) {
        this.loadState.value = loadState
    }

    fun setVisibleCount(visibleCount: Int) {
        this.visibleCount.value = visibleCount
    }

    fun setSearchArgs(args: SearchNavigator.AdvancedSearchPrefillArgs) {
        this.args = args
    }

    /**
     * Each picker's selection goes into exactly one of its two lists, chosen by mode, and the
     * other list is empty. For example, prefer tags [3, 7] in exclude mode give empty
     * preferLabelIds and excludePreferLabelIds [3, 7].
     */
    fun buildSearchCriteria(): SearchNavigator.AdvancedSearchResultArgs {
        val preferLabel = preferTagState.getSelectedTags().map { it.id }
        val refuseLabel = refuseTagState.getSelectedTags().map { it.id }
        return SearchNavigator.AdvancedSearchResultArgs(
            preferSearchState.getKeyword().trim(),
            refuseSearchState.getKeyword().trim(),
            if (preferTagState.isIncludeMode()) {
                preferLabel
            } else {
                emptyList()
            },
            if (preferTagState.isIncludeMode()) {
                emptyList()
            } else {
                preferLabel
            },
            if (refuseTagState.isIncludeMode()) {
                refuseLabel
            } else {
                emptyList()
            },
            if (refuseTagState.isIncludeMode()) {
                emptyList()
            } else {
                refuseLabel
            },
        )
    }

    /**
     * Reads the args stored by setSearchArgs, so it must be called after it to prefill. The caller
     * supplies the coroutine.
     */
    suspend fun loadInitialConfig() {
        val args = this.args

        val preferTagIds = args?.preferTagIds ?: emptyList()
        val refuseTagIds = args?.refuseTagIds ?: emptyList()

        val response = SearchApi.fetchGoodsParams(preferTagIds, refuseTagIds)
        when (response) {
            is OkResponse -> {
                // Throws if an OK response carries null data.
                val data = response.data!!
                setVisibleCount(data.maxLabelCount)
                args?.let {
                    preferSearchState.setKeyword(it.includeKeyword)
                    refuseSearchState.setKeyword(it.excludeKeyword)

                    // The lookup maps only contain ids the server returns as valid. Prefilled ids
                    // [1, 2] with only label 2 valid select just label 2.
                    val allPreferTag = data.validPreferLabels.associateBy { it.id }
                    val allRefuseTag = data.validRefuseLabels.associateBy { it.id }

                    // mapNotNull keeps the prefilled order and drops ids missing from the valid
                    // labels.
                    preferTagState.setSelection(
                        preferTagIds.mapNotNull { allPreferTag[it] },
                        it.isPreferInclude
                    )
                    refuseTagState.setSelection(
                        refuseTagIds.mapNotNull { allRefuseTag[it] },
                        it.isRefuseInclude
                    )

                    // Stored history is synced so that a reopened entry no longer carries ids the
                    // server rejected.
                    updateHistoryEntry(
                        oldEntry = it,
                        validPreferTagIds = preferTagIds.filter { allPreferTag.containsKey(it) },
                        validRefuseTagIds = refuseTagIds.filter { allRefuseTag.containsKey(it) }
                    )
                }
                setLoadState(LoadState.LOADED)
            }

            is AlertResult -> {
                // The error message is stored before the state changes, so a UI reacting to
                // ERROR_CAN_BE_RETRIED can read it.
                setErrorMessage(response.message)
                setLoadState(LoadState.ERROR_CAN_BE_RETRIED)
            }
        }
    }


    /**
     * Rewrites the stored history entry that exactly matches the prefill args, keeping only the
     * given valid tag ids.
     */
    private fun updateHistoryEntry(
        oldEntry: SearchNavigator.AdvancedSearchPrefillArgs,
        validPreferTagIds: List<Int>,
        validRefuseTagIds: List<Int>
    ) {
        val key = SearchHistorySettings.advancedSearchCriteriaHistory

        val allCriteriaHistory =
            key.get() ?: return

        val mutableAllCriteriaHistory = allCriteriaHistory.toMutableList()

        // Unlike isSameHistory, all six fields must match, so it finds the exact entry the args
        // came from.
        val index = mutableAllCriteriaHistory.indexOfFirst {
            it.includeKeyword == oldEntry.includeKeyword
                    && it.excludeKeyword == oldEntry.excludeKeyword
                    && it.preferTagIds == oldEntry.preferTagIds
                    && it.isPreferInclude == oldEntry.isPreferInclude
                    && it.refuseTagIds == oldEntry.refuseTagIds
                    && it.isRefuseInclude == oldEntry.isRefuseInclude
        }

        // No stored entry matches, so nothing is written.
        if (index < 0) return

        val old = mutableAllCriteriaHistory[index]

        // Skips the write when no ids were dropped.
        if (old.preferTagIds == validPreferTagIds && old.refuseTagIds == validRefuseTagIds) return

        // copy keeps the keywords and the mode flags; only the id lists change, and the entry
        // keeps its position.
        mutableAllCriteriaHistory[index] = old.copy(
            preferTagIds = validPreferTagIds,
            refuseTagIds = validRefuseTagIds
        )

        key.set(mutableAllCriteriaHistory)
    }


    /**
     * Clears the form only. Stored args and history are left as they are.
     */
    fun resetSearch() {
        preferSearchState.setKeyword("")
        refuseSearchState.setKeyword("")
        preferTagState.reset()
        refuseTagState.reset()
    }

    private suspend fun fetchSuggestionWords(keyword: String): List<String> {
        // Any response other than OK, and an OK response with null data, both yield no
        // suggestions.
        when (val response = SearchApi.suggestWords(keyword)) {
            is OkResponse ->
                return response.data?.suggestionList ?: emptyList()

            else -> {
                return emptyList()
            }
        }
    }

}
