/*
 * Drives a paged home list of finished products with four sort tabs. loadFilterConfig fetches
 * filter payloads, applies them to the filter manager, stores the channel and sub-channels, then
 * builds one cached Pager flow per tab, keyed by tab label. Each paging source reads the current
 * filter selection and sub-channel when it is created, and stamps them onto its tab when its load
 * callback reports 1. selectTab compares that stamp with the current selection and emits a refresh
 * event only on a mismatch. productFlows stays empty until loadFilterConfig succeeds.
 */
package home_products.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.category.ListPage
import app.filter5.WorkListType
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.product.model.ProductItemState
import app.productfilter.ProductSortSelectorTab as ProductSortTab
import com.netease.huajia.product_filter.model.ProductFilterPayloads
import com.netease.huajia.products.model.ProductChannel
import com.netease.huajia.products.model.ProductType
import filter3.UnifiedFilterSelectedData
import home.ui.SearchBarState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import product.filter.api.ProductFilterApi
import productfilter.ProductFilterManager
import products.ui.ProductInfoItemType
import products.ui.ProductListSource

class HomeFinishedProductViewModel : ViewModel() {
    /**
     * Starts as LOADING; only loadFilterConfig moves it to LOADED or ERROR_CAN_BE_RETRIED.
     */
    var loadState: MutableStateFlow<LoadState> = MutableStateFlow(LoadState.LOADING)
        private set

    var keyword: String by mutableStateOf("")

    val analytics = SearchBarState()

    val listController = ProductFilterManager(
        filterScene = PRODUCT_STATUS,
        coroutineScope = viewModelScope,
    )

    var subChannels: List<HomeTab> by mutableStateOf(emptyList())

    private var channel: ProductChannel? = null

    var selectedSubChannel: HomeTab? by mutableStateOf<HomeTab?>(null)

    private var selectedSorter = ProductSortTab.randomTab

    /**
     * The first entry is selectedSorter, the random tab. createTabItem treats that tab differently
     * from the other three.
     */
    val tabs by mutableStateOf(
        listOf(
            selectedSorter,
            ProductSortTab.newestTab,
            ProductSortTab.soldCountMostTab,
            ProductSortTab.collectionMostTab,
        ).map { PrimaryTab(it) }
    )

    /**
     * Defaults to the random tab, because it is first in tabs.
     */
    var selectedTab by mutableStateOf(tabs.first())
        private set

    /**
     * Uses the default replay of 0, so an emission made while nothing collects is dropped.
     */
    val refreshEvents = MutableSharedFlow<PrimaryTab>()

    var productFlows by mutableStateOf<Map<String, Flow<PagingData<ProductItemState>>>>(emptyMap())

    /**
     * subChannels becomes empty when the payload has no finished-product channel or that channel
     * has no sub-channels. selectedSubChannel is left unchanged.
     */
    private fun updateFilterConfigs(configs: ProductFilterPayloads) {
        channel = configs.finishedProductChannel
        subChannels = configs.finishedProductChannel?.subChannels?.map {
            HomeTab(
                id = it.id,
                name = it.name,
                topIconUrl = it.icon,
            )
        } ?: emptyList()
    }

    fun selectTab(primaryTab: PrimaryTab) {
        if (selectedTab.label != primaryTab.label) {
            val filterData = listController.state.selectedData

            // A null sortOption means the tab has never stamped a load, so no refresh is sent.
            // Example: the tab loaded under filter A, the user picks B and switches back; A != B,
            // so the tab is refreshed.
            val needRefresh = primaryTab.sortOption != null && (
                    primaryTab.sortOption != filterData ||
                            primaryTab.channelId != selectedSubChannel?.id
                    )
            selectedTab = primaryTab
            if (needRefresh) {
                sendRefreshEvent(primaryTab)
            }
        }
    }

    /**
     * 加载筛选配置
     */
    suspend fun loadFilterConfig(context: Context) {
        val resp = ProductFilterApi.getFilters(PRODUCT_STATUS)
        when (resp) {
            is OkResponse -> {
                val configs = resp.data!!
                listController.applyPayload(context, configs, true)
                updateFilterConfigs(configs)
                // Each tab gets its own Pager keyed by label. cachedIn keeps the loaded pages in
                // viewModelScope so they can be collected again without reloading.
                productFlows = tabs.associate {
                    it.label to Pager(
                        config = PagingConfigs.createConfig(8, 3.0f, 3.0f),
                        pagingSourceFactory = {
                            createTabItem(it)
                        },
                    ).flow.cachedIn(viewModelScope)
                }

                loadState.value = LoadState.LOADED

            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                keyword = resp.message
            }

        }
    }

    fun sendRefreshEvent(primaryTab: PrimaryTab) {
        viewModelScope.launch {
            refreshEvents.emit(primaryTab)
        }
    }

    private fun createTabItem(tab: PrimaryTab): PagingSource<Int, ProductItemState> {
        // Captured once here, so the load callback stamps the selection this source was built
        // with, not a later one.
        val filterData = this.listController.state.selectedData
        val subChannelId = this.selectedSubChannel?.id
        val filterParams = listController.buildFilterParams().let {
            // Every tab other than the random one is limited to the finished product type and gets
            // a null channelId. Only the random tab keeps the full filter params and the channel
            // id.
            if (tab.sorter != selectedSorter) {
                it.copy(categoryList = listOf(FINISHED_TYPE.id))
            } else {
                it
            }
        }
        return HomeProductListSourceV2(
            orderBy = tab.sorter.sortValue,
            filterParams = filterParams,
            tipType = ProductInfoItemType.SALES_DESCRIPTION,
            channelId = if (tab.sorter == selectedSorter) {
                this.channel?.id
            } else {
                null
            },
            subChannelId = subChannelId,
            onPageDataLoaded = { size, _ ->
                // 当加载成功时赋值
                if (size == 1) {
                    tab.sortOption = filterData
                    tab.channelId = subChannelId
                }
            }
        )
    }

    companion object {
        fun getProductListType() = PRODUCT_LIST_TYPE
        fun getPage() = PAGE
        private val PRODUCT_STATUS = WorkListType.FINISHED
        private val FINISHED_TYPE = ProductType.Finished
        private val PAGE = ProductListSource.HOME_FINISHED_PRODUCTS
        private val PRODUCT_LIST_TYPE = ListPage.HOME_FINISHED_PRODUCT_LIST
    }


    class PrimaryTab(
        sortSelectorTab: ProductSortTab,
    ) {
        val sorter = sortSelectorTab
        /**
         * The sort tab id as text; it is the key into productFlows and the identity test in
         * selectTab.
         */
        val label = sortSelectorTab.id.toString()

        /**
         * These stay null until the first stamped load, which keeps selectTab from refreshing the
         * tab.
         */
        var sortOption: UnifiedFilterSelectedData? = null

        var channelId: String? = null
    }
}
