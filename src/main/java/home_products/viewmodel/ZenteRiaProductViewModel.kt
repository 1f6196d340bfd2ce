/*
 * Drives a home auction product list split into tabs built from server sort options.
 * loadFrontConfig fetches the filter config, hands it to the ProductFilterManager, then builds one
 * PrimaryTab per sort option and one cached paging flow per tab, keyed by sort option id. Each
 * paging source reads the tab's filter when it is created and, on page 1, stores that filter on
 * the tab, so selectTab can later compare it with the current shared filter and mark the tab
 * loading. Only the "end" tab carries an AuctionEndedState, whose chosen sort id is persisted in
 * HomeProductsDb and whose options are fetched lazily.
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
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.home_products.db.HomeProductsDb
import com.netease.huajia.home_products.model.ProductListPayloads
import com.netease.huajia.products.model.ProductType
import product.filter.api.ProductFilterApi
import product.filter.build.ProductFilterMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import productfilter.ProductFilterManager
import app.product.model.ProductItemState
import products.ui.ProductInfoItemType
import products.ui.ProductListSource
import home.ui.SearchBarState
import filter3.UnifiedFilterSelectedData
import app.filter5.WorkListType

private val AUCTION_FILTER_KEY = WorkListType.HOME_AUCTION
private val AUCTION_TYPE = ProductType.Auction

class ZenteRiaProductViewModel : ViewModel() {

    companion object {
        val trackingPage = ListPage.HOME_AUCTION
        val productsPage = ProductListSource.HOME_AUCTION_PRODUCTS


        /**
         * Invoked by a Pager's factory whenever a fresh source is needed, so the filter is re-read
         * on every invalidation. orderBy prefers the ended tab's chosen sort id and otherwise uses
         * the tab's own sort id, and the category list is replaced with just the auction type id.
         */
        private fun createTabItem(
            productViewModel: ZenteRiaProductViewModel,
            primaryTab: PrimaryTab
        ): PagingSource<Int, ProductItemState> {
            val filterSelectedData = productViewModel.getTabFilter(primaryTab)
            return HomeProductListSourceV2(
                orderBy = primaryTab.endedState?.selectedSortId ?: primaryTab.sortOption.id,
                filterParams = ProductFilterMapper.buildSubmitParams(filterSelectedData)
                    .copy(categoryList = listOf(AUCTION_TYPE.id)),
                onPageDataLoaded = { page, payload ->
                    onPageChanged(
                        primaryTab = primaryTab,
                        initialFilters = filterSelectedData,
                        page = page,
                        payloads = payload
                    )
                },
                tipType = ProductInfoItemType.AUCTION_DESCRIPTION
            )
        }

        /**
         * Storing the filter here lets selectTab tell whether the shared filter changed since this
         * tab's list was last loaded from page 1.
         */
        private fun onPageChanged(
            primaryTab: PrimaryTab,
            initialFilters: UnifiedFilterSelectedData,
            page: Int,
            payloads: ProductListPayloads,
        ) {
            // Remember the filter that the first page was loaded with
            if (page == 1) {
                primaryTab.filter = initialFilters
            }
        }
    }

    var isLoading = MutableStateFlow(false)
        private set
    var state = MutableStateFlow(LoadState.LOADING)
        private set
    /**
     * Set only by loadFrontConfig on an AlertResult, and left empty otherwise.
     */
    var errorMessage = ""
        private set

    var tabs by mutableStateOf<List<PrimaryTab>>(emptyList())
        private set

    /**
     * Starts as null because tabs is still empty here; loadFrontConfig sets it to the first tab.
     */
    var selectedTab by mutableStateOf(tabs.firstOrNull())
        private set

    /**
     * Keyed by PrimaryTab.sortOptionId and stays empty until loadFrontConfig succeeds.
     */
    var productFlows: Map<String, Flow<PagingData<ProductItemState>>> by mutableStateOf(emptyMap())

    val listState = SearchBarState()

    /**
     * Holds the filter selection shared by every tab except "end"; getTabFilter reads it through
     * state.selectedData.
     */
    val pager = ProductFilterManager(AUCTION_FILTER_KEY, viewModelScope)

    class AuctionEndedState {
        var sortOptions by mutableStateOf(listOf<FilterSortOption>())
            private set
        // Starts from the persisted id, so a choice made in an earlier AuctionEndedState carries
        // over.
        var selectedSortId by mutableStateOf(HomeProductsDb.getAuctionEndedSortOptionIdFlow().getValue())
            private set
        private var sortJob: Job? = null

        // Updates both the observed state and the persisted value, so the Pager reads the new id
        // when its source is recreated.
        fun selectSortOption(option: FilterSortOption) {
            selectedSortId = option.id
            HomeProductsDb.getAuctionEndedSortOptionIdFlow().setValue(option.id)
        }

        // sortJob acts as a guard: it stays set while the fetch runs and after an OkResponse,
        // including one with no options, so only an AlertResult lets a later call retry.
        fun loadSortOptionsIfNeeded(scope: CoroutineScope) {
            if (sortJob != null) {
                return
            }

            sortJob = scope.launch {
                when (val result = ProductFilterApi.getFilters(WorkListType.AUCTION_ENDED)) {
                    is OkResponse -> {
                        val payload = result.data
                        val options = payload?.sortOptions
                        if (options.isNullOrEmpty()) {
                            return@launch
                        }
                        sortOptions = options
                        val selectedId = selectedSortId
                        val isSelectedExists = options.any { it.id == selectedId }
                        // A persisted id that is missing from the fetched list falls back to the
                        // first option's id.
                        if (!isSelectedExists) {
                            selectedSortId = options.first().id
                        }
                    }
                    is AlertResult -> {
                        sortJob = null
                    }
                }
            }
        }
    }

    /**
     * tabItem is the UI tab built from this sort option, whose id also keys productFlows.
     */
    class PrimaryTab(val sortOption: FilterSortOption) {
        val sortOptionId: String = sortOption.id
        val tabItem: Tab = Tab(
            id = sortOption.id,
            name = sortOption.name,
        )
        // The "end" sort option is the tab of ended auctions
        val endedState = if (sortOptionId == "end") {
            AuctionEndedState()
        } else {
            null
        }

        /**
         * The filter the list's page 1 was loaded with, or null if no page 1 has loaded yet.
         */
        var filter: UnifiedFilterSelectedData? = null
        var isLoading by mutableStateOf(false)
        /**
         * Only these tabs use the shared filter; the "end" tab always gets an empty filter.
         */
        val isAuctionTab get() = sortOptionId != "end"

        companion object
    }

    fun setTabLoading(tab: PrimaryTab?) {
        tab?.isLoading = true
    }

    /**
     * Does nothing for tabs without an endedState; otherwise it stores the option and flags the
     * tab as loading.
     */
    fun applySortOption(tab: PrimaryTab, option: FilterSortOption) {
        val endedState = tab.endedState ?: return
        endedState.selectSortOption(option)
        setTabLoading(tab)
    }

    suspend fun loadFrontConfig(context: Context) {
        when (val result = ProductFilterApi.getFilters(AUCTION_FILTER_KEY)) {
            is OkResponse -> {
                val filterInfo = result.data!!
                pager.applyPayload(context, filterInfo, true)
                // A null sortOptions list leaves no tabs, no selected tab and an empty
                // productFlows map.
                tabs = filterInfo.sortOptions?.map { PrimaryTab(it) } ?: emptyList()
                selectedTab = tabs.firstOrNull()
                // Each flow is cached in viewModelScope, so collectors share loaded pages until
                // the ViewModel is cleared, and each refresh builds its source through
                // createTabItem.
                productFlows = tabs.associate { tab ->
                    tab.sortOptionId to PagingConfigs.createConfig(8, 3f, 3f).let { config ->
                        Pager(
                            config = config,
                            pagingSourceFactory = {
                                createTabItem(
                                    productViewModel = this,
                                    primaryTab = tab
                                )
                            }
                        ).flow.cachedIn(viewModelScope)
                    }
                }
                state.value = LoadState.LOADED
            }
            is AlertResult -> {
                state.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage = result.message
            }
        }
    }

    fun getTabFilter(primaryTab: PrimaryTab): UnifiedFilterSelectedData {
        return if (primaryTab.isAuctionTab) {
            pager.state.selectedData
        } else {
            UnifiedFilterSelectedData.empty()
        }
    }

    /**
     * Reselecting the current tab returns early. Example: a tab loaded page 1 with filter A and
     * the shared filter is now B, so switching to it sets isFilterChanged and flags the tab as
     * loading.
     */
    fun selectTab(tab: PrimaryTab) {
        val isTabSwitched = selectedTab?.sortOptionId != tab.sortOptionId
        if (!isTabSwitched) {
            return
        }
        val currentFilter = getTabFilter(tab)
        val isFilterChanged =
            tab.isAuctionTab && tab.filter != null && tab.filter != currentFilter

        selectedTab = tab
        if (isFilterChanged) {
            setTabLoading(tab)
        }
        // The ended tab fetches its sort options on first selection, and again only after a failed
        // fetch.
        tab.endedState?.loadSortOptionsIfNeeded(viewModelScope)
    }
}
