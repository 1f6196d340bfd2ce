package app.calledor.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.invite2.InvitedArtistRepository
import app.loadable.LoadState
import app.network.OkResponse
import app.paging.PagingConfigs
import app.route.CalleDor
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData
import artistfilter.ArtistsFilterUiState
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The invited schedule's artist lists: per list its filter config and selection, the chosen date
 * range and the paged artists ([getTabState]); the level/badge dialogs' options ([filterOptions]);
 * a list reloads on [sendRefreshEvent]. Written from its callers.
 */
class CalleDorViewModel : ViewModel() {

    /** Asks the page of [artistsTab] to reload from its first item. */
    data class RefreshPage(val artistsTab: CalleDor.ArtistTab)

    class TabState(val tab: CalleDor.ArtistTab) {
        val loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)

        /** The message of the last failed load, shown with the retry. */
        val searchText = mutableStateOf("")
        val filterConfigState = mutableStateOf<ArtistsFilterController?>(null)
        val artistsFilter: MutableState<ArtistsFilterController?>
            get() = filterConfigState
        val dateRanges: List<ArtistsFilterConfig.DateRange> = emptyList()
        val dateRangeState = mutableStateOf<ArtistsFilterConfig.DateRange?>(null)
        var pager: Flow<PagingData<Artist>>? by mutableStateOf(null)
    }

    class FilterSheetState {
        var sheetClosed by mutableStateOf(true)
            private set

        fun setClosed(value: Boolean) {
            sheetClosed = value
        }
    }

    val filterOptions = ArtistsFilterUiState()
    val filterSheetState = FilterSheetState()
    val refreshChannel = MutableSharedFlow<RefreshPage>(0, 3, BufferOverflow.DROP_OLDEST)
    private val tabStates = CalleDor.ArtistTab.entries.associateWith { TabState(it) }

    fun getTabState(tab: CalleDor.ArtistTab?): TabState? = tabStates[tab]

    suspend fun loadTabData(tab: CalleDor.ArtistTab) {
        val state = tabStates.getValue(tab)
        val result = InvitedArtistRepository.fetchFilters(tab)
        if (result is OkResponse) {
            val config = result.data!!
            state.filterConfigState.value = ArtistsFilterController(config, ArtistsFilterSelectedData())
            filterOptions.levelOptions.value = config.miriLinLimitOptions.orEmpty()
            filterOptions.badgeList.value = config.artistBadgeLimitOptions.orEmpty()
            state.pager = Pager(PagingConfigs.createConfig(itemsOnScreen = 6)) { InvitedArtistsSource(state) }.flow.cachedIn(viewModelScope)
            state.loadState.value = LoadState.LOADED
        } else {
            state.searchText.value = result.message
            state.loadState.value = LoadState.ERROR_CAN_BE_RETRIED
        }
    }

    fun sendRefreshEvent(tab: CalleDor.ArtistTab?) {
        tab ?: return
        viewModelScope.launch { refreshChannel.emit(RefreshPage(tab)) }
    }

    private class InvitedArtistsSource(private val state: TabState) : PagingKeyPageSource<Artist>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Artist> {
            val selected = state.filterConfigState.value?.selectedData
            val dateRange = state.dateRangeState.value
            val payload = InvitedArtistRepository.fetchInvitedArtists(
                page = page,
                pageSize = pageSize,
                calleDorTab = state.tab,
                startLocalDayFirstSecondSecs = dateRange?.startLocalDayFirstSecondSecs,
                endTsLocalDayFirstSecondSecsExclusive = dateRange?.endTsLocalDayFirstSecondSecsExclusive,
                preferences = selected?.preferenceFilterSelected.orEmpty(),
                artistGrowthLevels = selected?.artistGrowthLevelSelected.orEmpty(),
                brataBexTypes = selected?.brataBexTypeSelected.orEmpty(),
                badges = selected?.badgeSelected.orEmpty(),
                quicklyOptionsQuery = selected?.quicklyFilterTagSelected?.let { QuicklyFilterTag.mergeQueries(it) },
                returnCount = page == 1,
            ).unwrapResult().data!!
            return payload.artists.pageOf(page, payload)
        }
    }
}
