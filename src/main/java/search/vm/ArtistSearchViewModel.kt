/*
 * Holds Compose state for an artist search screen: a cached paging flow of artists, a filter
 * controller and a refresh flag. load() builds the pager once, and each new paging source reads
 * the current keyword and filter selection when it is created. The first source is asked to load
 * the filter config. When it reports back through onConfigChanged, searching stops and later
 * sources pass the chosen filter data instead.
 */
package search.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.artists.model.Artist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ArtistSearchViewModel(
    private val scope: CoroutineScope,
    getSearchKeyword: () -> String,
) {
    private val artistsState = mutableStateOf<Flow<PagingData<Artist>>?>(null)
    val artists by artistsState

    private val configState = mutableStateOf<ArtistsFilterController?>(null)
    val config by configState

    private val refreshingState = mutableStateOf(false)
    val isRefreshing by refreshingState

    /**
     * Starts true, so only sources created before the filter config arrives request it.
     */
    private val searchingState = mutableStateOf(true)
    private val isSearching by searchingState

    var loaded = false
        private set

    private val searchKeywordProvider = getSearchKeyword

    fun load() {
        // Setting loaded before building stops repeated calls from creating a second pager.
        if (loaded) {
            return
        }
        loaded = true
        setArtists(
            Pager(
                config = PagingConfigs.createConfig(6),
                pagingSourceFactory = ::createPagerState,
            ).flow.cachedIn(scope)
        )
    }

    fun setRefreshing(value: Boolean) {
        refreshingState.value = value
    }

    /**
     * The pager calls this for every new source, for example after a refresh, so the keyword and
     * filters are read fresh each time.
     */
    private fun createPagerState(): ArtistsSearchListSource {
        return ArtistsSearchListSource(
            searchKeyword = searchKeywordProvider(),
            shouldLoadFilterConfig = isSearching,
            onFilterConfigLoaded = ::onConfigChanged,
            selectedFilterData = config?.selectedData,
        )
    }

    private fun onConfigChanged(config: ArtistsFilterConfig?) {
        setSearching(false)
        setConfig(
            config?.let {
                // A reported config gets a controller with an empty selection. A null config
                // clears the controller, and searching still stops.
                return@let ArtistsFilterController(
                    filterConfig = config,
                    initSelectedData = ArtistsFilterSelectedData()
                )
            }
        )
    }

    private fun setArtists(value: Flow<PagingData<Artist>>?) {
        artistsState.value = value
    }

    private fun setConfig(value: ArtistsFilterController?) {
        configState.value = value
    }

    private fun setSearching(value: Boolean) {
        searchingState.value = value
    }
}
