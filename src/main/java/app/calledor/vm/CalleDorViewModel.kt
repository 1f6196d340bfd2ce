package app.calledor.vm

import ai.RefreshPage
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.invite2.InvitedArtistRepository
import app.layout.Tab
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
import java.util.Calendar

/**
 * The invited schedule's state (written from its callers: the ARTISTS tab's INVITED_SCHEDULE page
 * and CalleDorArtistPage): per artist tab its filter config (from /napp/artist/invite/filters),
 * the chosen day and the paged invited artists (/napp/artist/invite/list); the level and badge
 * limit options shared by the tabs.
 */
class CalleDorViewModel : ViewModel() {

    val filterOptions = ArtistsFilterUiState()

    /** A tab's list reloads from the top when RefreshPage(tab.ordinal) is sent here. */
    val refreshChannel = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)

    private val tabStates = CalleDor.ArtistTab.entries.associateWith { TabState(it) }

    fun getTabState(tab: CalleDor.ArtistTab?): TabState? = tab?.let { tabStates[it] }

    /** The schedule screen's tabs (CalleDorActivity's page), one per artist tab, and the one shown. */
    val tabItems = CalleDor.ArtistTab.entries.map { Tab(it.id, it.title) }
    val selectedItem = mutableStateOf(tabItems[0])

    /** Shows the tab the screen was opened on. */
    fun updateSelectedItem(args: CalleDor.LaunchArgs) {
        selectedItem.value = tabItems.first { it.id == args.tab.id }
    }

    fun sendRefreshEvent(tab: CalleDor.ArtistTab?) {
        if (tab != null) refreshChannel.tryEmit(RefreshPage(tab.ordinal))
    }

    /** The tab's filter config, then its pager; the load state tells the page which to show. */
    suspend fun loadTabData(tab: CalleDor.ArtistTab) {
        val tabState = tabStates.getValue(tab)
        val result = InvitedArtistRepository.fetchFilters(tab)
        if (result !is OkResponse || result.data == null) {
            tabState.searchText.value = result.message
            tabState.loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            return
        }
        val config = result.data!!
        tabState.filterConfigState.value = ArtistsFilterController(config, ArtistsFilterSelectedData())
        filterOptions.levelOptions.value = config.miriLinLimitOptions.orEmpty()
        filterOptions.badgeList.value = config.artistBadgeLimitOptions.orEmpty()
        tabState.pager = Pager(PagingConfigs.createConfig(itemsOnScreen = 6)) { InvitedArtistsSource(tabState) }
            .flow.cachedIn(viewModelScope)
        tabState.loadState.value = LoadState.LOADED
    }

    inner class TabState(val tab: CalleDor.ArtistTab) {
        val loadState = mutableStateOf(LoadState.LOADING)

        /** The message of the last failed load. */
        val searchText = mutableStateOf("")

        val filterConfigState = mutableStateOf<ArtistsFilterController?>(null)

        /** The days to choose from: today and the six after it, each from its local midnight. */
        val dateRanges: List<ArtistsFilterConfig.DateRange> = (0 until 7).map { day ->
            val start = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                add(Calendar.DAY_OF_MONTH, day)
            }
            val end = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
            ArtistsFilterConfig.DateRange(start.timeInMillis / 1000, end.timeInMillis / 1000)
        }

        /** The chosen day; none lists the artists of every day. */
        val dateRangeState = mutableStateOf<ArtistsFilterConfig.DateRange?>(null)

        var pager: Flow<PagingData<Artist>>? = null
    }

    /** One tab's invited artists; the tab's filter selection and day are read when a source is made. */
    private class InvitedArtistsSource(private val tabState: TabState) : PagingKeyPageSource<Artist>() {
        private val selected = tabState.filterConfigState.value?.selectedData ?: ArtistsFilterSelectedData()
        private val dateRange = tabState.dateRangeState.value

        override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Artist> {
            val payload = InvitedArtistRepository.fetchInvitedArtists(
                page = page,
                pageSize = pageSize,
                calleDorTab = tabState.tab,
                startLocalDayFirstSecondSecs = dateRange?.startLocalDayFirstSecondSecs,
                endTsLocalDayFirstSecondSecsExclusive = dateRange?.endTsLocalDayFirstSecondSecsExclusive,
                preferences = selected.preferenceFilterSelected,
                artistGrowthLevels = selected.artistGrowthLevelSelected,
                brataBexTypes = selected.brataBexTypeSelected,
                badges = selected.badgeSelected,
                quicklyOptionsQuery = selected.quicklyFilterTagSelected.takeIf { it.isNotEmpty() }
                    ?.let { QuicklyFilterTag.mergeQueries(it) },
                returnCount = page == 1,
            ).unwrapResult().data!!
            return pageOf(payload.artists, page, payload)
        }
    }
}
