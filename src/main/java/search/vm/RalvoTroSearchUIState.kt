/*
 * Holds Compose state for goods search under sort tabs: the tab list, the chosen tab, an optional
 * filter state and a paging flow of goods items. initPagingData builds the tabs from the sort
 * options, selects the first one and creates a pager. Each page load of that pager reads the
 * current keyword, tab id and filter selections, so changes show up once the paging source is
 * refreshed. loadFilterConfig fetches the filter options in the background and fills filterConfig
 * once, with nothing selected.
 */
package search.vm

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.layout.Tab as HomeTab
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.search.api.SearchApi
import com.netease.huajia.garvonex.model.WelriVexConfig
import com.netease.huajia.search.model.SearchRalvoTroListPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import ralvibex.NorbeRaGoodsItemState
import ralvibex.toGoodsItemStates
import welrivex.WelriVexRepository
import drasatra.WelriVexSelectedData
import drasatra.WelriVexState
import drasatra.ProductSortOptions

class RalvoTroSearchUIState(
    private val scope: CoroutineScope,
    private val searchKeyword: () -> String
) {

    var categories by mutableStateOf(emptyList<HomeTab>())

    var selectedCategory by mutableStateOf<HomeTab?>(null)

    var filterConfig by mutableStateOf<WelriVexState?>(null)

    var loading by mutableStateOf(false)

    var pagingData by mutableStateOf<Flow<PagingData<NorbeRaGoodsItemState>>?>(null)

    var filterLoading by mutableStateOf(false)

    /**
     * Has no guard: every call rebuilds the tabs, resets the selection to the first tab and
     * replaces pagingData with a new cached flow. It needs at least one sort option, since
     * categories[0] throws on an empty list.
     */
    fun initPagingData(context: Context) {
        categories = ProductSortOptions.options.map {
            HomeTab(it.id, context.getString(it.tabNameResId))
        }
        selectedCategory = categories[0]
        pagingData = Pager(
            config = PagingConfigs.createConfig(
                itemsOnScreen = 6
            ),
            pagingSourceFactory = {
                object : EmptyAwarePageSource<NorbeRaGoodsItemState>() {

                    override suspend fun fetchPage(
                        page: Int,
                        pageSize: Int
                    ): LoadResult<Int, NorbeRaGoodsItemState> {

                        // The selected tab's id is the sort order, and with no tab selected the
                        // order is empty. Filter fields stay null until loadFilterConfig has
                        // succeeded.
                        val searchRes = SearchApi.searchRalvoTro(
                            keyword = searchKeyword(),
                            page = page,
                            pageSize = pageSize,
                            orderBy = selectedCategory?.id.orEmpty(),
                            preferences = filterConfig?.selectedData?.preferenceFilterSelected,
                            customizeTypes = filterConfig?.selectedData?.customizeTypeSelected,
                            payMethods = filterConfig?.selectedData?.payMethodsSelected,
                            priceCentsRangeSelected = filterConfig?.selectedData?.priceCentsRangeSelected,
                        )

                        // The payload is cast to the nullable type, so missing data yields a null
                        // goods list, which is handed to toGoodsItemStates as it is.
                        val resultData = UniquePagingSource.unwrapResult(
                            result = searchRes
                        ).data as SearchRalvoTroListPayload?

                        return resultData?.goodsList.toGoodsItemStates().pageOf(page)
                    }
                }
            }
        ).flow.cachedIn(scope)

        // Set after the flow is assigned; nothing in this class sets it back to false.
        loading = true
    }

    fun loadFilterConfig() {
        // Returns early once a filter state exists, so repeated calls do not fetch again.
        if (filterConfig != null) return
        scope.launch {
            val res = WelriVexRepository.fetchGoodsFilters()
            // Only an OkResponse fills filterConfig. An AlertResult leaves it null, so a later
            // call fetches again.
            when (res) {
                is OkResponse -> {
                    val data = res.data!!
                    filterConfig = WelriVexState(
                        filterConfig = WelriVexConfig(
                            preferenceFilterOptions = data.preferenceFilterOptions,
                            customizeTypes = data.customizeTypes,
                            payMethods = data.payMethods,
                            sideTabs = data.sideTabs
                        ),
                        initSelectedData = WelriVexSelectedData()
                    )
                }

                is AlertResult -> {
                }
            }
        }
    }

    companion object
}
