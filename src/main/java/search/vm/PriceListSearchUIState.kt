/*
 * Keeps Compose-observable state for price list search: a paging flow built on demand and the
 * filter state that feeds it. The first page load, while auto loading is still on, fetches the
 * filter options and wraps them in a filter state with nothing selected. Every page then queries
 * prices with the current keyword and whatever that filter state has selected. initPagingData must
 * run before pagingData is non-null, and the flow is cached in the given scope so that collectors
 * share the pages already loaded.
 */
package search.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import app.search.api.SearchApi
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import com.netease.huajia.search.model.PriceListForSearch
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import filter.pricelist.PriceListFilterSelectedData
import filter.pricelist.PriceListFilterState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import search2.SearchCategory

class PriceListSearchUIState(
    private val scope: CoroutineScope,
    private val searchKeyword: () -> String
) {
    /**
     * Null until initPagingData runs; the private setter means the flow is only ever assigned
     * there.
     */
    var pagingData by mutableStateOf<Flow<PagingData<PriceListForSearch>>?>(null)
        private set

    /**
     * Stays true until a page-1 load receives a non-null filter config, so an empty config
     * response is fetched again on the next refresh.
     */
    private var autoLoad by mutableStateOf(true)

    var filterConfig by mutableStateOf<PriceListFilterState?>(null)
        private set

    var loading by mutableStateOf(false)

    var initialized: Boolean = false
        private set

    fun initPagingData() {
        // Later calls return at once, keeping the existing cached flow and its loaded pages.
        if (initialized) return
        initialized = true
        pagingData = Pager(
            config = PagingConfigs.createConfig(itemsOnScreen = 6),
            pagingSourceFactory = {
                object : PagingKeyPageSource<PriceListForSearch>() {
                    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, PriceListForSearch> {
                        if (page == 1 && autoLoad) {
                            val filterRes = SearchApi.fetchFilters(SearchCategory.PRICE_LIST)
                            // This local shadows the property only inside the if block; the search
                            // call below reads the class property, so the user's later selections
                            // apply.
                            val filterConfig: PriceListFilterConfig? =
                                UniquePagingSource.unwrapResult(filterRes).data!!.priceList
                            if (filterConfig != null) {
                                this@PriceListSearchUIState.filterConfig = PriceListFilterState(
                                    config = filterConfig,
                                    initSelectedData = PriceListFilterSelectedData()
                                )
                                autoLoad = false
                            }
                        }

                        // The keyword is read on each call, so a refresh picks up the latest text.
                        // A reversed price range is swapped: selecting (5000, 1000) sends min 1000
                        // and max 5000. If either end is null, both ends pass through unchanged.
                        val priceListResponse = SearchApi.searchPrices(
                            keyword = searchKeyword(),
                            page = page,
                            pageSize = pageSize,
                            brataBexTypes = filterConfig?.selectedData?.brataBexTypeSelected.orEmpty(),
                            artistGrowthLevels = filterConfig?.selectedData?.artistGrowthLevelSelected.orEmpty(),
                            badges = filterConfig?.selectedData?.badgeSelected.orEmpty(),
                            preferences = filterConfig?.selectedData?.preferenceFilterSelected.orEmpty(),
                            minPriceCents = filterConfig?.selectedData?.priceCentsRangeSelected?.range?.let { (first, last) ->
                                if (first != null && last != null && first > last) last else first
                            },
                            maxPriceCents = filterConfig?.selectedData?.priceCentsRangeSelected?.range?.let { (first, last) ->
                                if (first != null && last != null && first > last) first else last
                            },
                            quicklyOptionsQuery = filterConfig?.selectedData?.quicklyFilterTagSelected?.let {
                                // Merges every selected tag's query map into one; when two tags
                                // share a key, the later tag's value wins.
                                buildMap { it.forEach { tag -> tag.query?.let(::putAll) } }
                            }
                        )

                        val resultData = UniquePagingSource.unwrapResult(priceListResponse).data!!

                        return resultData.priceLists.pageOf(page, resultData)

                    }
                }
            }
        ).flow.cachedIn(scope)
    }
}
