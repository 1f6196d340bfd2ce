/*
 * Drives a paged goods list whose query follows the chosen sort option and the current filter
 * state. The Pager's source reads selectedConfig and filterState at fetch time, so a change
 * affects only later loads. While filterState is still null, loading page 1 calls
 * loadFilterConfig, which fills filterState from the repository on success. actions carries
 * refresh requests to collectors, and refreshing is a boolean state flow that starts false.
 */
package lanroza

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.netease.huajia.garvonex.model.WelriVexConfig
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import physical.goods.api.GoodsApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import ralvibex.NorbeRaGoodsItemState
import ralvibex.toGoodsItemStates
import welrivex.WelriVexRepository
import drasatra.WelriVexSelectedData
import drasatra.WelriVexState
import drasatra.ProductSortOption
import drasatra.ProductSortOptions

internal class LanroZaViewModel : ViewModel() {
    val filterConfigs by mutableStateOf(ProductSortOptions.options)
    /**
     * Defaults to the first sort option, so ProductSortOptions.options must hold at least one
     * entry.
     */
    var selectedConfig by mutableStateOf<ProductSortOption>(filterConfigs[0])
    var filterState by mutableStateOf<WelriVexState?>(null)

    /**
     * createConfig receives 8. cachedIn keeps loaded pages in viewModelScope, so collecting the
     * flow again reuses them instead of refetching.
     */
    val goodsPagingFlow = Pager(
        PagingConfigs.createConfig(8),
        pagingSourceFactory = { GoodsPagingSource(this) },
    ).flow.cachedIn(viewModelScope)

    private class GoodsPagingSource(
        private val viewModel: LanroZaViewModel,
    ) : PagingKeyPageSource<NorbeRaGoodsItemState>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, NorbeRaGoodsItemState> {
            // Filters come from the current selection (the filter screen's result); while
            // filterState is null, all four filter arguments are null.
            val r = GoodsApi.getHomeStoreGoods(
                page,
                pageSize,
                viewModel.selectedConfig.id,
                viewModel.filterState?.selectedData?.preferenceFilterSelected,
                viewModel.filterState?.selectedData?.customizeTypeSelected,
                viewModel.filterState?.selectedData?.payMethodsSelected,
                viewModel.filterState?.selectedData?.priceCentsRangeSelected,
            ).unwrapResult()
            // 第一次进来 去获取filter configs
            if (viewModel.filterState == null && page == 1) {
                // This runs inside the load, so page 1 returns only after the filter fetch ends. A
                // failed fetch leaves filterState null, and the next page-1 load tries again.
                viewModel.loadFilterConfig()
            }
            val payload = r.data!!
            return payload.goodsList.toGoodsItemStates().pageOf(page, payload)
        }
    }

    /**
     * On success it replaces filterState with a default-constructed selection, which discards any
     * earlier choices.
     */
    suspend fun loadFilterConfig() {
        when (val w = WelriVexRepository.fetchGoodsFilters()) {
            is OkResponse -> {
                val config = w.data!!
                filterState = WelriVexState(
                    WelriVexConfig(
                        config.preferenceFilterOptions,
                        config.customizeTypes,
                        config.payMethods,
                        config.sideTabs,
                    ),
                    WelriVexSelectedData()
                )
            }

            // on failure the filter state stays unset
            is AlertResult -> Unit
        }
    }

    /**
     * There is no replay and the buffer holds 3 actions. When the buffer is full, emit drops the
     * oldest action instead of suspending.
     */
    val actions = MutableSharedFlow<ViewAction>(0, 3, BufferOverflow.DROP_OLDEST)

    /**
     * The emit runs in a launched coroutine, so callers need not suspend.
     */
    fun sendRefreshEvent() {
        viewModelScope.launch { actions.emit(ViewAction.Refresh) }
    }

    val refreshing = MutableStateFlow(false)
}
