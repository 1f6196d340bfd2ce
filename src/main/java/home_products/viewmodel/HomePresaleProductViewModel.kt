/*
 * Drives the home presale product list: one paging flow per fixed sort tab, sharing a single
 * filter manager. loadFrontConfig must succeed first; it fetches open-invited artists and filter
 * config in parallel, applies the filters, then builds the per-tab pagers. Each paging source
 * reads the manager's current selection when it is created, and each tab remembers the filter its
 * data was last loaded with. selectPrimaryTab compares that stored filter with the current
 * selection to decide whether to emit a refresh event.
 */
package home_products.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.async
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.productfilter.ProductSortSelectorTab as ProductSortTab
import app.category.ListPage
import app.filter5.WorkListType
import app.product.model.ProductItemState
import app.status3.SaleState
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.home_products.model.OpenInvitedPayloads
import filter3.UnifiedFilterSelectedData
import home.ui.SearchBarState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import product.filter.api.ProductFilterApi
import product.filter.build.ProductFilterMapper
import productfilter.ProductFilterManager
import products.api.StoreApi
import products.ui.ProductInfoItemType
import products.ui.ProductListSource

/**
 * 首页预售商品列表 ViewModel
 */
class HomePresaleProductViewModel : ViewModel() {
    // ==================== 页面状态 ====================

    /** 页面加载状态 */
    var loadState: MutableStateFlow<LoadState> = MutableStateFlow(LoadState.LOADING)
        private set

    /** 加载失败时的提示信息 */
    private val _query = mutableStateOf("")
    /**
     * Set only by loadFrontConfig on failure, so it keeps the last error text until the next
     * failure.
     */
    var query: String
        set(value) {
            _query.value = value
        }
        get() = _query.value

    /** 搜索框状态 */
    val listState = SearchBarState()

    /** 顶部 tab（由页面内部维护） */
    private val _sortTabs = mutableStateOf(
        listOf(
            ProductSortTab.recentSaleTab,
            ProductSortTab.soldCountMostTab,
            ProductSortTab.collectionMostTab,
        ).map { SortTab(it) }
    )
    val sortTabs: List<SortTab> get() = _sortTabs.value

    /** 当前选中的 tab（默认第一个） */
    private val _selectedTab = mutableStateOf(sortTabs.first())
    val selectedTab: SortTab get() = _selectedTab.value

    /** 各 tab 对应的分页数据流 */
    private val _filterConfigs = mutableStateOf<Map<String, Flow<PagingData<ProductItemState>>>>(emptyMap())
    /**
     * Keyed by SortTab.title and empty until loadFrontConfig succeeds, so lookups before then find
     * no flow.
     */
    var filterConfigs: Map<String, Flow<PagingData<ProductItemState>>>
        get() = _filterConfigs.value
        set(value) {
            _filterConfigs.value = value
        }

    /** 刷新事件 */
    val refreshEvents: MutableSharedFlow<SortTab> = MutableSharedFlow()

    /** 筛选能力 */
    val pager = ProductFilterManager(
        filterScene = SALE_TYPE,
        coroutineScope = viewModelScope,
    )

    /** 预售开放邀请数据 */
    private val _openInvitedArtists = mutableStateOf<List<Artist>>(emptyList())
    var openInvitedArtists: List<Artist>
        get() = _openInvitedArtists.value
        private set(value) {
            _openInvitedArtists.value = value
        }

    // ==================== tab/filter/请求管理 ====================

    /** 预售 tab：更新选中项 */
    private fun selectedTabSet(tab: SortTab) {
        _selectedTab.value = tab
    }

    private fun updateOpenInvited(data: OpenInvitedPayloads) {
        openInvitedArtists = data.artistList
    }

    /**
     * Tabs match by title, so reselecting the current tab does nothing. A refresh is emitted only
     * for a tab that has recorded a filter that differs from the current selection. Example: a tab
     * loaded under filter A, the filter then changes to B, and switching back emits a refresh. A
     * tab with no recorded filter emits nothing.
     */
    fun selectPrimaryTab(primaryTab: SortTab) {
        if (selectedTab.title == primaryTab.title) {
            return
        }
        val currentSelectedFilter = pager.state.selectedData
        val shouldSendRefresh = primaryTab.selectedFilter != null && primaryTab.selectedFilter != currentSelectedFilter
        selectedTabSet(primaryTab)
        if (shouldSendRefresh) {
            sendRefreshEvent(primaryTab)
        }
    }

    /**
     * Both requests run concurrently inside coroutineScope, so an exception from either cancels
     * the other and propagates to the caller.
     */
    suspend fun loadFrontConfig(context: Context) {
        val (openInvitedResponse, filterResponse) = coroutineScope {
            val openInvitedTask = async { StoreApi.fetchOpenInvitedList() }
            val filterConfigTask = async { ProductFilterApi.getFilters(SALE_TYPE) }
            Pair(openInvitedTask.await(), filterConfigTask.await())
        }
        if (openInvitedResponse !is OkResponse || filterResponse !is OkResponse) {
            loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            // The open-invited message is used when that response is an AlertResult; otherwise the
            // filter response's message is used.
            query = if (openInvitedResponse is AlertResult) openInvitedResponse.message else filterResponse.message
            return
        }
        // Non-null assertion on the response data; a null payload throws here before any state is
        // published.
        updateOpenInvited(openInvitedResponse.data!!)
        val filterPayloads = filterResponse.data!!
        // Runs before filterConfigs is published, so sources created once the UI collects see the
        // selection initialized from config.
        pager.applyPayload(context, filterPayloads, shouldInitDefaultSelectedByConfig = true)
        // cachedIn keeps each tab's pages in viewModelScope across collectors. Each invalidation
        // builds a new source that rereads pager.state.selectedData.
        filterConfigs = sortTabs.associate { sortTab ->
            sortTab.title to Pager(
                config = PagingConfigs.createConfig(SPAN_COUNT, 3.0f, 3.0f),
                pagingSourceFactory = {
                    val filterData = pager.state.selectedData
                    HomeProductListSourceV2(
                        orderBy = sortTab.sortSelectorTab.sortValue,
                        filterParams = ProductFilterMapper.buildSubmitParams(filterData),
                        tipType = ProductInfoItemType.SCHEDULE_SALE,
                        saleStatus = SaleState.UN_SALE,
                        onPageDataLoaded = { flag, _ ->
                            if (flag == 1) {
                                // Stores the snapshot this source was built with, which
                                // selectPrimaryTab compares against later.
                                sortTab.selectedFilter = filterData
                            }
                        },
                    )
                },
            ).flow.cachedIn(viewModelScope)
        }
        // Set only after filterConfigs is assigned, so a LOADED state always has flows available.
        loadState.value = LoadState.LOADED
    }

    /**
     * Refetches only the artist list; on AlertResult the existing list is left unchanged.
     */
    fun loadOpenInvitedArtist() {
        viewModelScope.launch {
            when (val response = StoreApi.fetchOpenInvitedList()) {
                is OkResponse -> updateOpenInvited(response.data!!)
                is AlertResult -> Unit
            }
        }
    }

    /**
     * emit suspends, hence the launch. With no replay, an event emitted while nothing collects is
     * dropped.
     */
    fun sendRefreshEvent(primaryTab: SortTab) {
        viewModelScope.launch {
            refreshEvents.emit(primaryTab)
        }
    }

    /**
     * title is the tab's identity for equality checks and flow lookup. selectedFilter stays null
     * until its first source reports flag 1.
     */
    class SortTab(val sortSelectorTab: ProductSortTab) {
        val title = sortSelectorTab.id.toString()
        val tabItem = Tab(id = title, name = sortSelectorTab.sortName)

        var selectedFilter: UnifiedFilterSelectedData? = null
    }

    companion object {
        const val SPAN_COUNT = 8
        /**
         * Used both as the filter manager's scene and as the filter API argument, keeping the two
         * configs consistent.
         */
        val SALE_TYPE = WorkListType.PRESALE
        val PAGE_SOURCE = ProductListSource.HOME_PRESALE_PRODUCTS
        val EVENT_PAGE = ListPage.HOME_PRESALE_PRODUCT
    }
}
