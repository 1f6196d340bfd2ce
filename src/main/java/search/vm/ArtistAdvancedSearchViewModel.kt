/*
 * Backs the artist advanced search screen: two keyword inputs (nickname and bio, each with its own
 * saved history and artist-name suggestions) and two tag filters (prefer and refuse) are combined
 * into search criteria. Call initFromArgs before loadInitialConfig so the prefill is stored before
 * the server config arrives. loadInitialConfig then swaps the id-only placeholder tags for the
 * server's labels, sets loadState, and corrects the matching history entry. submitSearch builds
 * the criteria from the current inputs and, when at least one is set, records them in a five-entry
 * history that other instances share through SearchHistorySettings.
 */
package search.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.SearchNavigator.AdvancedSearchPrefillArgs
import app.route.SearchNavigator.ArtistAdvancedSearchResultArgs
import app.search.api.SearchApi
import app.search4.SearchHistorySettings
import com.netease.huajia.search.model.ArtistAdvancedSearchHistoryEntry
import com.netease.huajia.tag.model.Tag

class ArtistAdvancedSearchViewModel : ViewModel() {

    companion object

    /**
     * Prefill from initFromArgs, held so loadInitialConfig can send its tag ids to the server and
     * match its history entry; null means no prefill, so no tag ids are sent.
     */
    private var pendingArgs: AdvancedSearchPrefillArgs? = null

    private val keywordInput = KeywordInputState(
        scope = viewModelScope,
        loadHistory = { SearchHistorySettings.artistAdvancedSearchNicknameHistory },
        saveHistory = { SearchHistorySettings.artistAdvancedSearchNicknameHistory = it },
        fetchSuggestionsApi = ::fetchSuggestionArtists,
    )

    private val nameInput = KeywordInputState(
        scope = viewModelScope,
        loadHistory = { SearchHistorySettings.artistAdvancedSearchBioHistory },
        saveHistory = { SearchHistorySettings.artistAdvancedSearchBioHistory = it },
        fetchSuggestionsApi = ::fetchSuggestionArtists,
    )

    private val preferTags = TagFilterState(initialIncludeMode = true)
    private val refuseTags = TagFilterState(initialIncludeMode = false)

    /**
     * Compose-observable state that starts as LOADING until loadInitialConfig reports LOADED or
     * ERROR_CAN_BE_RETRIED.
     */
    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")

    /**
     * Turns the suggestion response into plain artist names; an alert response or missing data
     * gives an empty list, so suggestions fail silently.
     */
    private suspend fun fetchSuggestionArtists(keyword: String): List<String> {
        val result = SearchApi.suggestArtists(keyword)
        return if (result is OkResponse) {
            result.data?.artistList?.map { it.name } ?: emptyList()
        } else emptyList()
    }

    /**
     * Keywords come from criteria when given, else from a fresh build of the inputs, but tag ids
     * and include modes always come from the current filter state.
     */
    fun addToHistory(criteria: ArtistAdvancedSearchResultArgs?) {
        val nick = criteria?.nicknameKeywords ?: buildCriteria().nicknameKeywords
        val bio = criteria?.bioKeywords ?: buildCriteria().bioKeywords
        val entry = ArtistAdvancedSearchHistoryEntry(
            nicknameKeywords = nick,
            bioKeywords = bio,
            preferTagIds = preferTags.getSelectedTags().map { it.id },
            isPreferInclude = preferTags.isIncludeMode(),
            refuseTagIds = refuseTags.getSelectedTags().map { it.id },
            isRefuseInclude = refuseTags.isIncludeMode(),
        )
        // History is kept newest first and capped at five; for example [A("x"), B("y")] plus a new
        // entry with nickname "y" becomes [new, A].
        val current = SearchHistorySettings.artistAdvancedSearchCriteriaHistory.get()
            ?.toMutableList() ?: mutableListOf()
        // An older entry with the same nickname keywords is replaced by the new one
        current.removeAll {
            it.nicknameKeywords == entry.nicknameKeywords
        }
        current.add(0, entry)
        SearchHistorySettings.artistAdvancedSearchCriteriaHistory.set(
            current.take(5)
        )
    }

    val nameInputState get() = nameInput
    val keywordInputState get() = keywordInput
    val preferTagFilterState get() = preferTags
    val refuseTagFilterState get() = refuseTags

    /**
     * Tags get empty names as placeholders until loadInitialConfig replaces them with the server's
     * labels.
     */
    fun initFromArgs(args: AdvancedSearchPrefillArgs) {
        this.pendingArgs = args
        keywordInput.setKeyword(args.nicknameKeywords)
        nameInput.setKeyword(args.bioKeywords)

        val prevPreferTags = args.preferTagIds.map { Tag(id = it, name = "") }
        preferTags.setSelection(prevPreferTags, args.isPreferInclude)

        val prevRefuseTags = args.refuseTagIds.map { Tag(id = it, name = "") }
        refuseTags.setSelection(prevRefuseTags, args.isRefuseInclude)
    }

    /**
     * Criteria are returned even when empty; only non-empty criteria enter history.
     */
    fun submitSearch(): ArtistAdvancedSearchResultArgs {
        val criteria = buildCriteria()
        if (hasAnyCriteria()) {
            addToHistory(criteria)
        }
        return criteria
    }

    /**
     * Keywords are trimmed here, so whitespace-only input counts as empty.
     */
    fun buildCriteria(): ArtistAdvancedSearchResultArgs = ArtistAdvancedSearchResultArgs(
        nicknameKeywords = keywordInput.getKeyword().trim(),
        bioKeywords = nameInput.getKeyword().trim(),
        preferLabelIds = preferTags.getSelectedTags().map { it.id },
        includePreferLabels = preferTags.isIncludeMode(),
        refuseLabelIds = refuseTags.getSelectedTags().map { it.id },
        includeRefuseLabels = refuseTags.isIncludeMode(),
    )

    fun hasAnyCriteria(): Boolean {
        val c = buildCriteria()
        return !c.nicknameKeywords.isBlank() ||
            !c.bioKeywords.isBlank() ||
            c.preferLabelIds.isNotEmpty() ||
            c.refuseLabelIds.isNotEmpty()
    }

    /**
     * With no pendingArgs both id lists are empty and only loadState changes on success.
     */
    suspend fun loadInitialConfig() {
        val args = pendingArgs
        val preferIds = args?.preferTagIds ?: emptyList()
        val refuseIds = args?.refuseTagIds ?: emptyList()
        val result = SearchApi.fetchArtistParams(
            preferLabelIds = preferIds,
            refuseLabelIds = refuseIds,
        )
        when (result) {
            is OkResponse -> {
                val config = result.data!!
                if (args != null) {
                    // Ids the server no longer returns are dropped and the prefill order is kept:
                    // prefill prefer ids [3, 7] with only label 7 valid leave [7] selected.
                    val preferLabelMap = config.validPreferLabels.associateBy { it.id }
                    val refuseLabelMap = config.validRefuseLabels.associateBy { it.id }
                    val preferTags = args.preferTagIds.mapNotNull { preferLabelMap[it] }
                    this.preferTags.setSelection(preferTags, args.isPreferInclude)
                    val refuseTags = args.refuseTagIds.mapNotNull { refuseLabelMap[it] }
                    this.refuseTags.setSelection(refuseTags, args.isRefuseInclude)
                    updateHistoryTags(args, config.validPreferLabels.map { it.id }, config.validRefuseLabels.map { it.id })
                }
                this.loadState = LoadState.LOADED
            }
            is AlertResult -> {
                this.errorMessage = result.message
                this.loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    // Narrows the tag ids of the matching history entry to the ones the server still accepts
    private fun updateHistoryTags(
        args: AdvancedSearchPrefillArgs,
        validPreferTagIds: List<Int>,
        validRefuseTagIds: List<Int>,
    ) {
        val history = SearchHistorySettings.artistAdvancedSearchCriteriaHistory.get()
            ?.toMutableList()
            ?: return
        // The history entry must equal the prefill in all six fields, and the list comparisons
        // depend on order.
        val index = history.indexOfFirst {
            it.nicknameKeywords == args.nicknameKeywords &&
            it.bioKeywords == args.bioKeywords &&
            it.preferTagIds == args.preferTagIds &&
            it.isPreferInclude == args.isPreferInclude &&
            it.refuseTagIds == args.refuseTagIds &&
            it.isRefuseInclude == args.isRefuseInclude
        }
        if (index < 0) return
        val entry = history[index]
        // The entry's ids are replaced by the server's valid list, and settings are written only
        // if something differs, e.g. [3, 7] becomes [7].
        if (entry.preferTagIds != validPreferTagIds || entry.refuseTagIds != validRefuseTagIds) {
            history[index] = entry.copy(
                preferTagIds = validPreferTagIds,
                refuseTagIds = validRefuseTagIds,
            )
            SearchHistorySettings.artistAdvancedSearchCriteriaHistory.set(history)
        }
    }

    /**
     * Empties both keywords and resets both tag filters; loadState and history are left unchanged.
     */
    fun clearInputs() {
        keywordInput.setKeyword("")
        nameInput.setKeyword("")
        preferTags.reset()
        refuseTags.reset()
    }

}
