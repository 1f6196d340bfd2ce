/*
 * Holds the state of an artwork search tab as Compose state: the filter controller, the sort
 * options and choice, a loading flag, a pending flag and the current paging flow. initPagingData
 * builds a Pager whose private paging source reads this object back. On the first page it fetches
 * the filter config once and picks a default sort. Every page is then searched with the current
 * keyword, sort and filter selection, and fetched like states are pushed to ArtworksRepository
 * before the page is returned.
 */
package search.vm

import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.calriren.CalriRenState as CalriRenController
import app.calriren.CalriRenSelectedData
import app.artworks.status.ArtworkLocalStatus as ArtworkLikeStatus
import app.artworks.status.ArtworksRepository
import app.artworks.upload.ArtworkItem
import app.artworks.upload.toItemStates
import app.network.OkResponse
import app.paging.PagingConfigs
import app.search.api.SearchApi
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import search2.SearchCategory

/**
 * scope owns the cached paging flow; getSearchKeyword is called on each page fetch, so a keyword
 * change applies only to pages loaded afterwards.
 */
class ArtworkSearchUIState(
    private val scope: CoroutineScope,
    private val getSearchKeyword: () -> String
) {
    private val filterConfig = mutableStateOf<CalriRenController?>(null)
    private val sortOptions = mutableStateOf<List<FilterSortOption>>(emptyList())
    private val selectedSort = mutableStateOf<FilterSortOption?>(null)
    private val loading = mutableStateOf(false)
    private val pagingFlow = mutableStateOf<Flow<PagingData<ArtworkItem>>?>(null)
    private val pendingFlag = mutableStateOf(false)

    fun getFilterConfig(): CalriRenController? {
        return filterConfig.value
    }

    fun isLoading(): Boolean {
        return loading.value
    }

    fun getPendingFlag(): Boolean {
        return pendingFlag.value
    }

    fun setPendingFlag(pending: Boolean) {
        pendingFlag.value = pending
    }

    fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    fun getPagingFlow(): Flow<PagingData<ArtworkItem>>? {
        return pagingFlow.value
    }

    fun setPagingFlow(flow: Flow<PagingData<ArtworkItem>>?) {
        pagingFlow.value = flow
    }

    fun initPagingData() {
        // This acts as a guard: once loading is true, further calls do nothing until a caller sets
        // it false again, so the flow is not replaced while loading is set.
        if (this.isLoading()) return
        setLoading(true)
        val source = this;
        // 10 is passed to createConfig; the factory hands this state to each new source, so a
        // refresh rereads the latest sort and filters.
        val newPagingFlow = Pager(PagingConfigs.createConfig(10)) { createPagingSource(source) }
            .flow
            .cachedIn(scope)
        setPagingFlow(newPagingFlow)
    }

    fun getSortOptions(): List<FilterSortOption> {
        return sortOptions.value
    }

    private fun setSortOptions(options: List<FilterSortOption>) {
        sortOptions.value = options
    }

    fun getSelectedSort(): FilterSortOption? {
        return selectedSort.value
    }

    fun setSelectedSort(option: FilterSortOption?) {
        selectedSort.value = option
    }

    private fun setFilterConfig(config: CalriRenController?) {
        filterConfig.value = config
    }

    private fun createPagingSource(state: ArtworkSearchUIState): PagingSource<Int, ArtworkItem> {
        return ArtworkSearchPagingSource(state)
    }

    private class ArtworkSearchPagingSource(
        private val state: ArtworkSearchUIState
    ) : PagingKeyPageSource<ArtworkItem>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, ArtworkItem> {
            // The filter config is fetched once, together with the first page
            if (page == 1 && state.getFilterConfig() == null) {
                // Any non-OK response is ignored and the search runs without filters or sort; the
                // config is requested again on the next page-1 load because it is still null.
                when(val filterConfigResponse = SearchApi.fetchFilters(SearchCategory.ARTWORK)) {
                    is OkResponse -> {
                        val filterConfigPayload = filterConfigResponse.data
                        filterConfigPayload?.artwork?.let {
                            state.setFilterConfig(
                                CalriRenController(
                                    filterConfig = it,
                                    initSelectedData = CalriRenSelectedData()
                                )
                            )
                            state.setSortOptions(it.sortOptions.orEmpty())
                            // The default sort is the first option, or null when the config lists
                            // none.
                            state.setSelectedSort(state.getSortOptions().firstOrNull())
                        }
                    }
                    else -> {

                    }
                }
            }
            // Without a controller, every filter argument below is null.
            val selectedData = state.getFilterConfig()?.selectedData
            val sort = state.getSelectedSort()
            // The !! throws NullPointerException when the unwrapped result carries no data, which
            // fails this load.
            val response = UniquePagingSource.unwrapResult(
                SearchApi.searchArtworks(
                    keyword = state.getSearchKeyword(),
                    sortOption = sort,
                    brataBexTypes = selectedData?.brataBexTypes,
                    artistGrowthLevels = selectedData?.artistGrowthLevels,
                    preferences = selectedData?.preferences,
                    page = page,
                    pageSize = pageSize,
                )
            ).data!!

            // Like states for the fetched artworks are written to the repository cache before the
            // page is handed back to the pager.
            ArtworksRepository.updateCache(response.artworks.map {
                ArtworkLikeStatus(
                    id = it.id,
                    liked = it.liked,
                    likeCountDescription = it.likeCountDescription,
                )
            })

            return response.artworks.toItemStates(response.likeIconConfig).pageOf(page, response)
        }
    }
}
