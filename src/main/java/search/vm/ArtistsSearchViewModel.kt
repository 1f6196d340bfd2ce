/*
 * Holds the state of an artist search screen: the keyword, a paged result flow, an optional filter
 * controller, a filter-enabled flag and the stored search history. configure must run before
 * search, because search reads the flags it sets. search then builds a Pager whose source can load
 * the filter config and reports the first page's payload. History is written both to
 * SearchHistorySettings and to Compose state, so the UI follows every change.
 */
package search.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import app.repository2.LoginManager
import app.search4.SearchHistorySettings
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.search.model.ArtistsSearchPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ArtistsSearchViewModel : ViewModel() {

    companion object

    private var enableSearchHistory = false
    private var shouldLoadFilterConfig = false
    private var returnSupportedPayMethods = false
    private var returnProjectInviteSetting = false
    private var returnProjectInvitationPreference = false

    val loading = mutableStateOf(false)
    val keyword = mutableStateOf("")
    val searchHistory = mutableStateOf<List<String>>(emptyList())
    private val filterConfig = mutableStateOf<ArtistsFilterController?>(null)
    private val refreshChannel = MutableSharedFlow<Boolean>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val filterEnabled = mutableStateOf(false)

    var pagingData: Flow<PagingData<Artist>>? = null
        private set

    fun configure(
        enableSearchHistory: Boolean,
        shouldLoadFilterConfig: Boolean,
        returnSupportedPayMethods: Boolean,
        returnProjectInviteSetting: Boolean,
        returnProjectInvitationPreference: Boolean,
    ) {
        // Stored history is loaded into state only when history is enabled; otherwise
        // searchHistory keeps whatever value it already had.
        this.enableSearchHistory = enableSearchHistory
        if (enableSearchHistory) {
            val history = SearchHistorySettings.artistSearchHistory.orEmpty()
            searchHistory.value = history
        }
        this.shouldLoadFilterConfig = shouldLoadFilterConfig
        this.returnSupportedPayMethods = returnSupportedPayMethods
        this.returnProjectInviteSetting = returnProjectInviteSetting
        this.returnProjectInvitationPreference = returnProjectInvitationPreference
    }

    fun search(searchKeyword: String, onFirstPageDataLoaded: (ArtistsSearchPayload) -> Unit) {
        keyword.value = searchKeyword
        // The factory lambda runs for every new paging source, such as after an invalidate, so
        // each source reads the keyword, the load-filter flag and the filter selection current at
        // that moment.
        pagingData = Pager(PagingConfigs.createConfig(6)) {
            ArtistsSearchListSource(
                searchKeyword = keyword.value,
                shouldLoadFilterConfig = shouldLoadFilterConfig,
                onFilterConfigLoaded = {
                    shouldLoadFilterConfig = false
                    setFilterConfig(
                        if (it == null) {
                            // A null config leaves no controller, so getFilterConfig returns null
                            // and no filter selection reaches later sources.
                            null
                        } else {
                            ArtistsFilterController(
                                filterConfig = it,
                                initSelectedData = ArtistsFilterSelectedData()
                            )
                        }
                    )
                },
                selectedFilterData = getFilterConfig()?.selectedData,
                returnProjectInviteSetting = returnProjectInviteSetting,
                returnSupportedPayMethods = returnSupportedPayMethods,
                returnProjectInvitationPreference = returnProjectInvitationPreference,
            ) {
                // filterEnabled follows the payload's canSaveDraft extra, and it is false when
                // extras or that value is missing.
                setFilterEnabled(it.extras?.canSaveDraft ?: false)
                onFirstPageDataLoaded(it)
            }
        }.flow.cachedIn(viewModelScope)
        loading.value = true
    }

    fun setFilterEnabled(enabled: Boolean) {
        filterEnabled.value = enabled
    }

    fun getFilterEnabled(): Boolean {
        return filterEnabled.value
    }

    private fun setFilterConfig(config: ArtistsFilterController?) {
        filterConfig.value = config
    }

    fun getFilterConfig(): ArtistsFilterController? {
        return filterConfig.value
    }

    fun addSearchHistory(keyword: String) {
        if (!enableSearchHistory) return
        if (LoginManager.isLoggedOut) return

        val history = SearchHistorySettings

        val totalHistory = when (val hs = history.artistSearchHistory) {
            null -> mutableListOf<String>()
            else -> hs.toMutableList()
        }
        // The newest keyword goes first with no duplicate check, so repeating a search stores it
        // again.
        totalHistory.add(0, keyword)
        val historyList = totalHistory.toList()
        // History is capped at 100 entries: with 100 stored, adding one gives 101, and the oldest
        // entry is dropped.
        val trimmedHistory = historyList.subList(0, minOf(historyList.size, 100))

        history.artistSearchHistory = trimmedHistory
        searchHistory.value = trimmedHistory
    }

    /**
     * Unlike adding, clearing does not check the login state.
     */
    fun clearSearchHistory() {
        if (!enableSearchHistory) return
        SearchHistorySettings.artistSearchHistory = emptyList<String>()
        searchHistory.value = emptyList<String>()
    }
}
