/*
 * Backs the advanced artist search result screen. On first use it fetches the advanced-search
 * filter configuration, sets up the shared ArtistFilterManager with it, then builds a Pager over
 * ArtistAdvancedSearchResultListSource and publishes the cached flow. State lives in Compose
 * mutable state, so readers of pagingData and loading recompose when it changes. pagingData stays
 * null until initPagingData has finished the filter fetch, and refreshList only broadcasts on
 * refreshChannel.
 */
package search.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.artistfilter.ArtistAdvancedSearchType
import app.paging.PagingConfigs
import app.search.api.SearchApi
import artistfilter.route.ArtistFilterManager
import com.netease.huajia.artist_filter.advanced.model.ArtistFilterConfig
import com.netease.huajia.artists.model.Artist
import filter3.FilterUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.network.OkResponse
import search2.SearchCategory
import app.route.SearchNavigator.ArtistAdvancedSearchResultArgs

class ArtistAdvancedSearchResultViewModel : ViewModel() {
    /**
     * Set before the coroutine starts, so a second initPagingData call returns at once even while
     * the first is still fetching filters.
     */
    private val _initialized = mutableStateOf(false)

    private val _pagingData = mutableStateOf<Flow<PagingData<Artist>>?>(null)

    private val _loading = mutableStateOf(false)

    /**
     * Has no replay or buffer, so emit suspends until current collectors take the value, and a
     * value sent with no collector is dropped.
     */
    val refreshChannel = MutableSharedFlow<Boolean>()

    val filterHelper =
        ArtistFilterManager(filterScene = ArtistAdvancedSearchType.ADVANCED_SEARCH, coroutineScope = viewModelScope)

    val pagingData: Flow<PagingData<Artist>>?
        get() = _pagingData.value

    val loading: Boolean
        get() = _loading.value

    val filterState: FilterUiState
        get() = filterHelper.filterState

    fun initPagingData(context: Context, criteria: ArtistAdvancedSearchResultArgs) {
        if (_initialized.value) {
            return
        }
        _initialized.value = true
        viewModelScope.launch {
            setLoading(true)
            val resultPayload = SearchApi.fetchFilters(SearchCategory.ARTIST_ADVANCED)
            // On any non-OK response the filter is left uninitialised and paging still starts.
            when (resultPayload) {
                is OkResponse -> {
                    val filterPayload = resultPayload.data
                    // A missing payload or missing advanced section falls back to a default
                    // ArtistFilterConfig.
                    val filterConfig = filterPayload?.artistAdvanced ?: ArtistFilterConfig()
                    filterHelper.initFilter(context, filterConfig, true)
                }

                else -> {}
            }
            // Loading covers only the filter fetch, not the first page load.
            setLoading(false)
            val pagingConfig = PagingConfigs.createConfig(6)
            val flow = Pager(
                config = pagingConfig,
                pagingSourceFactory = {
                    // Label ids go to the include or the exclude list depending on the criteria's mode
                    ArtistAdvancedSearchResultListSource(
                        nicknameKeywords = criteria.nicknameKeywords,
                        bioKeywords = criteria.bioKeywords,
                        preferLabelIds = if (criteria.includePreferLabels) criteria.preferLabelIds else listOf(),
                        excludePreferLabelIds = if (!criteria.includePreferLabels) criteria.preferLabelIds else listOf(),
                        refuseLabelIds = if (criteria.includeRefuseLabels) criteria.refuseLabelIds else listOf(),
                        excludeRefuseLabelIds = if (!criteria.includeRefuseLabels) criteria.refuseLabelIds else listOf(),
                        filterParams = filterHelper.buildFilterScene(),
                    )
                },
            ).flow
            // Cached in viewModelScope so loaded pages survive being collected again, such as
            // after a configuration change, until the ViewModel is cleared.
            val publicFlow = flow.cachedIn(viewModelScope)
            setPagingData(
                publicFlow
            )
        }
    }

    fun refreshList(refreshFilterData: Boolean) {
        viewModelScope.launch {
            refreshChannel.emit(refreshFilterData)
        }
    }

    fun setLoading(loading: Boolean) {
        _loading.value = loading
    }

    private fun setPagingData(data: Flow<PagingData<Artist>>?) {
        _pagingData.value = data
    }

    companion object
}
