/*
 * Backs a product filter result screen. initialize builds a ProductFilterManager from the page
 * arguments, routes its loading flag into loading, and stores the keyword and sub-channel.
 * pagingFlow then builds each paging source from the manager's filter params plus those two
 * values. initialize must run before pagingFlow is collected or results is read, because both
 * reach the lateinit filterManager.
 */
package home_products.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import filter3.FilterUiState
import app.category.Category
import app.category.ListPage
import app.category.OtherCategory
import app.paging.PagingConfigs
import app.product.model.ProductItemState
import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.home_products.ui.filter.ProductFilterResultActivity
import productfilter.ProductFilterManager
import products.ui.ProductInfoItemType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ProductFilterViewModel : ViewModel() {

    private var keyword: String? = null

    var subChannel: ProductSubChannel? = null
        private set

    val loading = mutableStateOf(false)

    private val pageSize = 2

    /**
     * Replays nothing and buffers up to three events, dropping the oldest when full, so emit never
     * suspends; with no collector an event is simply lost.
     */
    val refreshEvents = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)

    /**
     * Reads filterManager, keyword and subChannel at call time, so each source the Pager asks for
     * uses the latest values.
     */
    private fun createPagingSource(): HomeProductListSourceV2 {
        return HomeProductListSourceV2(
            null,
            filterManager.buildFilterParams(),
            ProductInfoItemType.SALES_DESCRIPTION,
            keyword,
            subChannelId = subChannel?.id,
        )
    }

    /**
     * The factory lambda runs only when a source is needed, so it does not touch filterManager
     * during construction; with pageSize 2 the first config argument is 8.
     */
    val pagingFlow: Flow<PagingData<ProductItemState>> = Pager(
        config = PagingConfigs.createConfig(pageSize * 2 * 2, 3.0f, 3.0f),
    ) {
        createPagingSource()
    }.flow.cachedIn(viewModelScope)

    lateinit var filterManager: ProductFilterManager
        private set

    fun initialize(args: ProductFilterResultActivity.FilterPageArgs) {
        val manager = ProductFilterManager(
            filterScene = args.filterScene,
            showLoading = { isLoading -> loading.value = isLoading },
            coroutineScope = viewModelScope
        )
        manager.state.update(args.filterConfig, args.initSelectedFilterData)
        filterManager = manager
        // The keyword comes from zoneIdSelected, not from a search term.
        keyword = args.zoneIdSelected
        subChannel = args.subChannel
    }


    val results: FilterUiState get() = filterManager.state

    /**
     * Falls back to ListPage.OTHERS when there is no sub-channel or its nameWithFirstChannel is
     * null.
     */
    val channelType: Category
        get() = subChannel?.nameWithFirstChannel?.let { OtherCategory(it) }
            ?: ListPage.OTHERS

    val isEmptyResult: Boolean
        get() = !results.selectedData.hasSelection()

    fun reset() {
        results.reset()
    }

    suspend fun emitRefresh() {
        refreshEvents.emit(RefreshTrigger)
    }
}
