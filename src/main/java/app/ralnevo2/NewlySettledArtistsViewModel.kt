/*
 * Holds the newly settled artists page's state and fetches its data through
 * NewlySettledArtistsRepository. loadFilters wraps the fetched config with an empty selection in
 * pagerState, copies the level and badge options into filterState, sets loadState and emits on
 * refreshChannel. The page collects that channel and refreshes the paged list. Each refresh builds
 * a new ArtistsSource from the selection and dateSecs current at that moment. So applyArgs and
 * selection changes reach the list only at the next load or refresh.
 */
package app.ralnevo2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.artist.settle.NewlySettledArtistsRepository
import app.loadable.LoadState
import app.network.OkResponse
import app.paging.PagingConfigs
import app.route.NewlySettledArtistsNavigator
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData
import artistfilter.ArtistsFilterUiState
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The newly settled artists page: the filter config the server gives for it (kept in
 * [pagerState] with the current selection), the level/badge dialogs' options ([filterState]) and
 * the paged artists, which reload on [sendRefreshEvent]. Written from its callers.
 */
class NewlySettledArtistsViewModel : ViewModel() {

    class PagerState {
        /** Null until the filter config has loaded. */
        val filterConfigState = mutableStateOf<ArtistsFilterController?>(null)
    }

    val pagerState = PagerState()
    val filterState = ArtistsFilterUiState()
    val loadState = MutableStateFlow(LoadState.LOADING)
    /**
     * With no replay and a one-slot buffer that drops the oldest entry, emit does not suspend, and
     * at most one pending refresh waits for a slow collector.
     */
    val refreshChannel = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)

    /** The day the page lists (from the chat's newly-settled message); null on the ARTISTS tab. */
    private var dateSecs: Long? = null

    /**
     * The factory runs on every refresh, reading the selection and dateSecs at that moment.
     * cachedIn keeps loaded pages in viewModelScope, so a new collector does not refetch them.
     */
    val artists = Pager(PagingConfigs.createConfig(itemsOnScreen = 6)) { ArtistsSource(pagerState.filterConfigState.value?.selectedData, dateSecs) }
        .flow.cachedIn(viewModelScope)

    fun loadFilters() {
        viewModelScope.launch {
            val result = NewlySettledArtistsRepository.fetchFilters()
            if (result is OkResponse) {
                val config = result.data!!
                // Each successful load replaces the controller with a fresh, empty selection,
                // dropping any earlier choices.
                pagerState.filterConfigState.value = ArtistsFilterController(config, ArtistsFilterSelectedData())
                // orEmpty turns absent option lists into empty ones for the dialogs.
                filterState.levelOptions.value = config.miriLinLimitOptions.orEmpty()
                filterState.badgeList.value = config.artistBadgeLimitOptions.orEmpty()
                loadState.value = LoadState.LOADED
                // Without this refresh the list would keep the pages it fetched before the config
                // existed.
                sendRefreshEvent()
            } else {
                // filterConfigState stays null here, so the page calls loadFilters again the next
                // time its effect starts.
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    fun applyArgs(args: NewlySettledArtistsNavigator.NewlySettledArtistsArgs) {
        // Only stored; the first load or refresh after this call is the first to use it.
        dateSecs = args.dateSecs
    }

    fun sendRefreshEvent() {
        viewModelScope.launch { refreshChannel.emit(Unit) }
    }

    /**
     * Snapshots the selection and date, so a source never sees changes made after it was created.
     */
    private class ArtistsSource(private val selected: ArtistsFilterSelectedData?, private val dateSecs: Long?) : PagingKeyPageSource<Artist>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Artist> {
            // With no selection, preferences are empty and the quick filter query is null.
            // Otherwise the selected quick tags are merged into one query string.
            val payload = NewlySettledArtistsRepository.fetchList(
                page = page,
                pageSize = pageSize,
                dateSecs = dateSecs,
                preferences = selected?.preferenceFilterSelected.orEmpty(),
                quicklyOptionsQuery = selected?.quicklyFilterTagSelected?.let { QuicklyFilterTag.mergeQueries(it) },
                timeZoneType = null,
                scenes = null,
            ).unwrapResult().data!!
            return payload.artists.pageOf(page, payload)
        }
    }
}
