/*
 * Holds the home products screen's UI state and actions for a ViewModel: the secondary tab list
 * and its selection, a paging flow per tab, the banner carousel and one filter manager per kind of
 * tab. initFrontData fetches the banner and the filter config, then updateFilterConfigsState
 * rebuilds the tab list, creates paging flows for new channel tabs and pushes the payload into the
 * Recommend, Follow and channel filter managers. Each tab's flow builds a fresh paging source from
 * the current filter params whenever paging asks for one, then drops hidden products and blocked
 * sellers. Refresh requests travel as events on refreshEvents. Field order matters, because
 * several initializers read fields declared above them.
 */
package home_products.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import app.coroutine.asyncTask
import app.layout.Tab
import app.player.PlayState
import app.network.AlertResult as ErrorResponse
import app.network.OkResponse
import app.paging.PagingConfigs
import app.product.model.HiddenProductStore
import app.product.model.ProductItemState
import app.category.Category as PageReferer
import app.category.ListPage as HomePageReferer
import app.category.OtherCategory as ChannelPageReferer
import app.category.OtherCategory as FolderPageReferer
import app.loadable.LoadState
import app.tracking.EventTracker
import app.util2.AppContext
import banner.BannerType
import api.BannerApi
import block.repository.BlockRepository
import com.netease.huajia.core.model.banner.BannerListPayload
import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.home_products.db.HomeProductsDb
import com.netease.huajia.home_products.model.ProductAreaPayloads
import com.netease.huajia.product_filter.model.ProductFilterPayloads
import productfilter.ProductFilterManager
import filter3.UnifiedFilterSelectedData
import home.banner.BannerCarouselState
import home.ui.SearchBarState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import product.filter.api.ProductFilterApi
import app.filter5.FilterType
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.filter5.WorkListType as ProductFilterType
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import app.status3.openProduct
import app.status3.openProductWithDuration
import products.ui.ProductInfoItemType

class HomeProductsState(private val viewModel: ViewModel) {

    /**
     * defaultFilterType is the scene for the Recommend (routeEvents), Follow and channel managers,
     * and for every filter config request made here.
     */
    companion object {
        val defaultFilterType: ProductFilterType = ProductFilterType.DEFAULT
    }

    /* 数据和UI状态（局部） */

    /** 首屏数据初始化完成后要执行的动作（切换到指定的二级分类） */
    private var pendingFrontDataAction: FrontDataInitializedAction? = null

    /**
     * Starts as LOADING and becomes LOADED or ERROR_CAN_BE_RETRIED only in initFrontData. The
     * private setter fixes the flow instance, while callers can still read and collect its value.
     */
    var loadState: MutableStateFlow<LoadState> = MutableStateFlow(LoadState.LOADING)
        private set

    /**
     * When initFrontData ends in error, this holds the banner's error message if the banner
     * request failed, otherwise the filter request's message.
     */
    val alertContent: MutableState<String> = mutableStateOf("")

    val searchBarState = SearchBarState()

    /** 固定的二级分类：关注、推荐 */
    val secondaryTabs: List<Tab> = listOf(HomeTab.FOLLOW, HomeTab.RECOMMEND).map {
        Tab(id = it.id, name = it.title)
    }

    /** 二级分类列表 */
    val secondaryTabList = MutableLiveData<List<Tab>>()

    /**
     * Must run before recommendTab below, whose non-null assertion reads this list; moving the
     * block after that field would throw during construction.
     */
    init {
        secondaryTabList.value = secondaryTabs
    }

    /** 主tab */
    val mainTabs: List<HomeTab> = listOf(
        HomeTab.RECOMMEND,
        HomeTab.FOLLOW,
        HomeTab.FOLDER
    )

    /** 本地保存的二级分类顺序，[id, 序号] */
    private var tabOrderMap: Map<String, Int> = emptyMap()

    /** 按本地保存的顺序排列二级分类，未保存过的分类保持原来的位置 */
    private fun sortTabsByPreference(needOrderList: List<Tab>): List<Tab> {
        // The stored preference ids decide both which tabs get reordered and, on first use, the
        // order they go in.
        val blockedTabIds: Set<String> = HomeProductsDb.getFilterPreferenceIds()?.toSet() ?: emptySet()

        // 只在首次调用时初始化顺序
        if (tabOrderMap.isEmpty()) {
            // Once this map is set here or by updateSecondaryTabOrder, it is not rebuilt from
            // storage while it is non-empty.
            tabOrderMap = blockedTabIds
                .withIndex()
                .associate { it.value to it.index }
        }

        val blockedTabs = mutableListOf<Tab>()
        val blockedOrderMap = mutableMapOf<Tab, Int>()
        // Tabs with a saved position are collected for sorting; all other tabs remember the index
        // they had in the input.
        needOrderList.forEachIndexed { index, tab ->
            if (tab.id in blockedTabIds) {
                blockedTabs.add(tab)
            } else {
                blockedOrderMap[tab] = index
            }
        }

        // Example: input [A, B, C, D] with saved ids [C, A] gives saved tabs [C, A]; then B goes
        // back in at index 1 and D at index 3, so the result is [C, B, A, D]. A saved tab missing
        // from tabOrderMap sorts last.
        return blockedTabs
            .sortedBy { tabOrderMap[it.id] ?: Int.MAX_VALUE }
            .toMutableList().apply {
                // mutableMapOf keeps insertion order, so entries come out by rising original
                // index, and each insert index stays within the list size.
                blockedOrderMap.forEach { add(it.value, it.key) }
            }
    }

    val canRefreshList: MutableState<Boolean> = mutableStateOf(false)

    /** 二级分类的展开面板是否打开 */
    val tabsExpanded: MutableState<Boolean> = mutableStateOf(false)

    /** 由各筛选管理器回调更新 */
    val filterExpanded: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Read back from the list set in init. updateFilterConfigsState uses it to find Recommend
     * again after the list changes.
     */
    private val recommendTab: Tab = secondaryTabList.value?.find { it.id == HomeTab.RECOMMEND.id }!!

    /**
     * Starts on Recommend. Change it through switchSecondaryTab so that tabSelectedStates and the
     * banner stay in step.
     */
    val currentSecondaryTab: MutableState<Tab> = mutableStateOf(recommendTab)

    // 主 tab 相关

    val bannerState = BannerCarouselState()

    val selectedMainTabIndex: MutableIntState = mutableIntStateOf(0)

    // 推荐 Tab 相关

    var isFilterEnabled by mutableStateOf(false)
        private set

    /** 推荐 Tab 的筛选参数 */
    val routeEvents = ProductFilterManager(
        filterScene = defaultFilterType,
        coroutineScope = viewModel.viewModelScope,
    ) { filterExpanded.value = it }

    val allFilterManager = ProductFilterManager(
        filterScene = ProductFilterType.ALL,
        coroutineScope = viewModel.viewModelScope,
    ) { filterExpanded.value = it }

    /**
     * Written only when a Recommend first page loads, so it holds the selection the shown list was
     * built with, not an edit that has not been applied yet.
     */
    var recommendSelectedData: UnifiedFilterSelectedData? by mutableStateOf(null)

    // 关注 Tab 相关

    /** 关注 Tab 的筛选参数 */
    val followFilterManager = ProductFilterManager(
        filterScene = defaultFilterType,
        coroutineScope = viewModel.viewModelScope,
    ) { filterExpanded.value = it }

    /**
     * Follow counterpart of recommendSelectedData, written on the first page of a Follow load.
     */
    var followSelectedData: UnifiedFilterSelectedData? by mutableStateOf(null)

    // 频道 Tab 相关

    val channelTabIndex: MutableIntState = mutableIntStateOf(0)

    /** 频道 Tab 的筛选参数 */
    val channelFilterManager = ProductFilterManager(
        filterScene = defaultFilterType,
        coroutineScope = viewModel.viewModelScope,
    ) { filterExpanded.value = it }

    /**
     * Keyed by channel tab id. An entry is written on a channel's first page only when the channel
     * manager had selected data.
     */
    val channelSelectedData: SnapshotStateMap<String, UnifiedFilterSelectedData> = mutableStateMapOf()

    /* 分类列表 */

    /** 子分类 */
    val subChannelTabs: SnapshotStateMap<String, List<Tab>> = mutableStateMapOf()

    /** 各频道当前选中的子分类 */
    val selectedSubChannelTabs: SnapshotStateMap<String, Tab?> = mutableStateMapOf()

    /**
     * Built from the last filter payload; a channel without sub-channels maps to an empty list.
     */
    private var subChannels: Map<String, List<ProductSubChannel>> = emptyMap()

    /**
     * Set by the Recommend paging source's onAreasLoaded callback; its nextQuery is read when the
     * next Recommend source is created.
     */
    val productAreaPayloads = MutableLiveData<ProductAreaPayloads>()

    var showNavBar by mutableStateOf(true)

    /** 播放状态 */
    val bannerPlayState: MutableState<PlayState> = mutableStateOf(PlayState.RUNNING)

    /**
     * Declared above productFlows because generateProducts reads it while productFlows is being
     * initialized. Two columns give itemsOnScreen 2 * (2 * 2) = 8.
     */
    private val columnCount = 2

    /** 各二级分类的商品 Flow */
    val productFlows: SnapshotStateMap<String, Flow<PagingData<ProductItemState>>> =
        mutableStateMapOf<String, Flow<PagingData<ProductItemState>>>().apply {
            // At construction only the fixed Follow and Recommend tabs get flows; channel tabs get
            // theirs in updateFilterConfigsState. Each flow is cached in viewModelScope and
            // filtered again whenever the hidden product ids or blocked user ids change.
            secondaryTabs.forEach { put(it.id, generateProducts(it)) }
        }

    /** 二级分类变化后推荐 tab 所在的位置 */
    val recommendTabIndex = MutableLiveData<Int?>(null)

    /** 各二级分类是否为当前选中的分类 */
    val tabSelectedStates: SnapshotStateMap<String, Boolean> =
        mutableStateMapOf<String, Boolean>().apply {
            // At first only Recommend maps to true, matching currentSecondaryTab.
            secondaryTabs.forEach { put(it.id, it.id == currentSecondaryTab.value.id) }
        }

    /**
     * With no replay and DROP_OLDEST over three extra slots, emit never suspends. A burst beyond
     * the buffer loses its oldest requests, and events emitted while nothing collects are lost.
     */
    val refreshEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val frontDataAction = CollectedFolderUIState { viewModel.viewModelScope }

    // 推荐流的浏览记录
    val recommendReadRecordManager = RecommendListReadRecordManager(viewModel.viewModelScope)

    /** 生成某个二级分类的商品分页 Flow，并过滤掉隐藏的商品和屏蔽的用户 */
    private fun generateProducts(tab: Tab): Flow<PagingData<ProductItemState>> = combine(
        combine(
            Pager(
                config = PagingConfigs.createConfig(
                    itemsOnScreen = columnCount * (columnCount * 2),
                    pageSizeScaler = 3F,
                    prefetchScaler = 3F,
                ),
                pagingSourceFactory = {
                    val mainTab = HomeTab.values().find { it.id == tab.id }
                    val (filterData, shortcutData, filterParams) = when (mainTab) {
                        // The factory runs for every new paging source, so filter params, the
                        // sub-channel and the area query are read fresh on each refresh. Recommend
                        // reads routeEvents, and the same selected data fills both the filter slot
                        // and the shortcut slot.
                        HomeTab.RECOMMEND -> Triple(
                            routeEvents.state.selectedData,
                            routeEvents.state.selectedData,
                            buildRecommendFilterParams(),
                        )

                        HomeTab.FOLLOW -> Triple(
                            followFilterManager.state.selectedData,
                            followFilterManager.state.selectedData,
                            followFilterManager.buildFilterParams(),
                        )

                        // Newest and folder tabs request without filters, and nothing is recorded
                        // for them when a page loads.
                        HomeTab.NEWEST, HomeTab.FOLDER -> Triple(null, null, null)

                        // A null match means a channel tab, whose id is not a HomeTab id, so the
                        // shared channel manager supplies the filters.
                        null -> Triple(
                            channelFilterManager.state.selectedData,
                            channelFilterManager.state.selectedData,
                            channelFilterManager.buildFilterParams(),
                        )
                    }
                    val listType = if (tab in secondaryTabs) {
                        // Only the fixed tabs send an order type, taken from their HomeTab's
                        // listType.
                        HomeTab.values().find { it.id == tab.id }?.listType?.id
                    } else {
                        null
                    }
                    HomeProductListSourceV2(
                        orderBy = listType,
                        filterParams = filterParams,
                        tipType = ProductInfoItemType.SALES_DESCRIPTION,
                        channelId = if (tab in secondaryTabs) null else tab.id,
                        subChannelId = if (tab !in secondaryTabs) selectedSubChannelTabs[tab.id]?.id else null,
                        nextQueryTypeForArea = if (tab.id == HomeTab.RECOMMEND.id) productAreaPayloads.value?.nextQuery else null,
                        onAreasLoaded = if (tab.id == HomeTab.RECOMMEND.id) {
                            { areaPayloads: ProductAreaPayloads -> productAreaPayloads.value = areaPayloads }
                        } else {
                            // Only the Recommend source reports loaded areas back into
                            // productAreaPayloads.
                            null
                        },
                        readRecordManager = if (mainTab == HomeTab.RECOMMEND) recommendReadRecordManager else null,
                        // 推荐列表翻页时使用本地保存的游标
                        getValidListSessionId = { page ->
                            if (mainTab != HomeTab.RECOMMEND) {
                                null
                            } else if (page == 1) {
                                // A first Recommend page sends no valid session id and passes the
                                // stored one as expired instead; later pages reuse the stored id,
                                // which updateCurrentListSessionId keeps current.
                                null
                            } else {
                                HomeProductsDb.getRecommendListSessionIdFlow().get()
                            }
                        },
                        getExpiredListSessionId = { page ->
                            if (mainTab != HomeTab.RECOMMEND) {
                                null
                            } else if (page == 1) {
                                HomeProductsDb.getRecommendListSessionIdFlow().get()
                            } else {
                                null
                            }
                        },
                        updateCurrentListSessionId = { cursor ->
                            if (mainTab == HomeTab.RECOMMEND) {
                                // Only the Recommend list persists the cursor; other tabs ignore
                                // it.
                                HomeProductsDb.getRecommendListSessionIdFlow().set(cursor)
                            }
                        },
                        // 首页加载完成后记录本次请求使用的筛选状态
                        onPageDataLoaded = { page, _ ->
                            if (page == 1) {
                                // Recording only on page 1 ties the stored selection to the
                                // request that replaced the list; appended pages leave it
                                // unchanged.
                                when (mainTab) {
                                    HomeTab.RECOMMEND -> {
                                        recommendSelectedData = shortcutData
                                    }

                                    HomeTab.FOLLOW -> {
                                        followSelectedData = shortcutData
                                    }

                                    HomeTab.NEWEST, HomeTab.FOLDER -> {}

                                    null -> {
                                        if (filterData != null) {
                                            channelSelectedData[tab.id] = filterData
                                        }
                                    }
                                }
                            }
                        },
                    )
                },
            ).flow.cachedIn(viewModel.viewModelScope),
            HiddenProductStore.hiddenProductIds(),
        ) { pagingData, hiddenProductIds ->
            pagingData.filter { !hiddenProductIds.contains(it.product.id) }
        },
        BlockRepository.getBlockedUserIds(),
    ) { pagingData, blockedUserIds ->
        pagingData.filter { !blockedUserIds.contains(it.product.sellerInfo?.uid) }
    }.cachedIn(viewModel.viewModelScope)

    /* Actions */

    /**
     * 刷新列表数据
     *
     * [refreshTabId] 刷新某个Tab列表的数据
     */
    suspend fun refreshList(refreshTabId: String?, needScrollToTop: Boolean = true) {
        // Only emits the request; collectors of refreshEvents do the actual refresh. A null
        // refreshTabId is passed on unchanged.
        refreshEvents.emit(RefreshPage(refreshTabId, needScrollToTop))
    }

    /* Initializations [Front] */

    /**
     * 设置首屏数据初始化完成后要执行的动作.
     */
    fun setFrontDataInitializedAction(action: FrontDataInitializedAction?) {
        pendingFrontDataAction = action
    }

    /**
     * 初始化前台数据
     * 1. 获取Banner
     * 2. 获取筛选器配置
     */
    suspend fun initFrontData(context: Context?) {
        // Both tasks run inside one coroutineScope, which returns only after both have been
        // awaited.
        val (bannerResult, filterResult) = coroutineScope {
            val bannerTask = asyncTask {
                when (DefaultSiteProvider.getDefaultSite()) {
                    SiteType.HUAJIA -> BannerApi.fetchBannerList(BannerType.BANNER_TYPE_PRODUCT_FOR_RECOMMEND)
                    // The draw-market site has no banner; the null result counts as success below.
                    SiteType.DRAW_MARKET -> null
                }
            }
            val filterConfigTask = asyncTask {
                ProductFilterApi.getFilters(defaultFilterType)
            }
            Pair(bannerTask.await(), filterConfigTask.await())
        }
        // Success needs an OK filter config and a banner that is either OK or absent. An OK banner
        // with a failed filter request still fails.
        if (filterResult is OkResponse && (bannerResult is OkResponse || bannerResult == null)) {
            if (bannerResult != null) {
                @Suppress("UNCHECKED_CAST")
                bannerState.applyPayload(bannerResult.data!!)
            }
            // Runs before the pending action so that the target tab is looked up in the rebuilt
            // list.
            updateFilterConfigsState(context, filterResult.data!!, true)
            // A tab id that is not in the list is skipped silently, and the pending action is
            // cleared either way; an action with a null id is left in place.
            if (pendingFrontDataAction?.secondaryTabIdToSwitch != null) {
                secondaryTabList.value
                    ?.find { it.id == pendingFrontDataAction?.secondaryTabIdToSwitch }
                    ?.let { switchSecondaryTab(it, false) }
                pendingFrontDataAction = null
            }
            loadState.value = LoadState.LOADED
        } else {
            loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            alertContent.value = if (bannerResult is ErrorResponse) bannerResult.message else filterResult.message
        }
    }

    /** 刷新轮播图信息 */
    fun loadBanner() {
        viewModel.viewModelScope.launch {
            // Errors are ignored, which leaves the current banner as it is.
            when (val resp = BannerApi.fetchBannerList(BannerType.BANNER_TYPE_PRODUCT_FOR_RECOMMEND)) {
                is OkResponse -> bannerState.applyPayload(resp.data!!)
                is ErrorResponse -> {}
            }
        }
    }

    // 更新商品列表的筛选器
    fun loadFilter(context: Context) {
        viewModel.viewModelScope.launch {
            // Passes toInit false where initFrontData passes true. A failed request leaves the
            // filters and tabs as they are.
            when (val productFilterResp = ProductFilterApi.getFilters(defaultFilterType)) {
                is OkResponse -> updateFilterConfigsState(
                    context = context,
                    payload = productFilterResp.data!!,
                    toInit = false,
                )

                is ErrorResponse -> {}
            }
        }
    }

    /**
     * 上报商品的浏览时长.
     */
    fun trackProductViewDuration(
        context: Context,
        product: ProductItemState?,
        duration: Long,
        pageReferer: PageReferer
    ) {
        // A null product is not tracked.
        product ?: return
        EventTracker.openProductWithDuration(
            context = context,
            product = product.product,
            comeFromPage = pageReferer,
            duration = duration
        )
    }

    fun onProductsExposed(context: Context, currentTab: Tab, vararg products: ProductItemState?) {
        val currentMainTab = HomeTab.values().find { it.id == currentTab.id }
        if (currentMainTab == HomeTab.RECOMMEND) {
            // Only Recommend exposures are recorded as read; null entries and missing ids are
            // dropped.
            recommendReadRecordManager.markItemsRead(
                products.mapNotNull { it?.product?.id }
            )
        }
        // Every non-null product is logged with the referer for the current tab.
        products.forEach {
            it ?: return@forEach
            val productId = it.product.id
            EventTracker.openProduct(
                context = context,
                product = it.product,
                comeFromPage = getPageReferer(currentTab),
            )
        }
    }

    /**
     * 获取 tab 对应的页面来源.
     */
    fun getPageReferer(tab: Tab): PageReferer {
        return if (tab in secondaryTabs) {
            // The non-null assertion holds because secondaryTabs is built from HomeTab ids.
            when (HomeTab.values().find { it.id == tab.id }!!) {
                HomeTab.RECOMMEND -> HomePageReferer.RECOMMEND_LIST
                HomeTab.FOLLOW -> HomePageReferer.FOLLOW
                HomeTab.NEWEST -> HomePageReferer.HOME_NEWEST

                HomeTab.FOLDER -> FolderPageReferer(tab.name)
            }
        } else {
            // Tabs outside the fixed list, including the folder tab built from config, get a
            // channel referer named after the tab.
            ChannelPageReferer(tab.name)
        }
    }

    /**
     * 切换到指定的secondary tab.
     */
    fun switchSecondaryTab(targetTab: Tab, refreshListWhenAlreadySelected: Boolean) {
        val currentTab = currentSecondaryTab.value
        // Selecting the current tab again changes nothing except an optional refresh.
        if (currentTab == targetTab) {
            // 已经选中时按需刷新列表
            if (refreshListWhenAlreadySelected) {
                viewModel.viewModelScope.launch {
                    refreshList(refreshTabId = targetTab.id)
                }
            }
            return
        }
        // The banner plays only while Recommend is shown.
        if (targetTab.id == HomeTab.RECOMMEND.id) {
            bannerState.play()
        } else {
            bannerState.pause()
        }
        EventTracker.logShopView(AppContext.appContext, targetTab.name)
        // The old tab's flag is cleared and the new tab's flag is set so that both stay in step
        // with currentSecondaryTab.
        this.tabSelectedStates[currentTab.id] = false
        this.tabSelectedStates[targetTab.id] = true
        this.currentSecondaryTab.value = targetTab
    }

    /** 保存拖动排序后的二级分类顺序 */
    fun updateSecondaryTabOrder(draggedSecondaryTabs: List<Tab>) {
        // An unchanged order skips the write to storage.
        if (draggedSecondaryTabs == secondaryTabList.value) {
            return
        }
        this.secondaryTabList.value = draggedSecondaryTabs
        HomeProductsDb.setFilterPreferenceIds(draggedSecondaryTabs.map { it.id })
        // Replacing the in-memory map makes later sortTabsByPreference calls use the new order
        // without reading storage again.
        tabOrderMap = draggedSecondaryTabs.mapIndexed { index, tab -> tab.id to index }.toMap()
    }

    // Recommend line

    private fun buildRecommendFilterParams(): ProductFilterParams {
        return routeEvents.buildFilterParams()
    }

    /** 将来源 Tab 中需要同步的快捷筛选项同步到目标 Tab */
    fun syncShortcutFilters(sourceTabId: String, targetTabId: String) {
        // Only Recommend and Follow take part; any other source or target id returns without
        // making a change.
        val sourceManager = when (sourceTabId) {
            HomeTab.RECOMMEND.id -> routeEvents
            HomeTab.FOLLOW.id -> followFilterManager
            else -> return
        }
        val targetManager = when (targetTabId) {
            HomeTab.RECOMMEND.id -> routeEvents
            HomeTab.FOLLOW.id -> followFilterManager
            else -> return
        }
        val sourceData = sourceManager.state.selectedData
        // The target first takes all of the source's shortcut selections. Linked ranges and linked
        // side-block values are then copied one by one.
        var targetData = targetManager.state.selectedData.withShortcutState(sourceData.shortcutState)
        // Walks each shortcut in the source config; for each one, a linked range takes precedence
        // over a linked side block.
        sourceManager.state.config.getShortcutRows().flatten()
            .forEach { shortcut ->
                val rangeId = shortcut.linkedRangeFilterKey
                if (rangeId != null) {
                    // Copies the source's active range for that key into the target.
                    targetData = targetData.withRangeValue(rangeId, sourceData.getActiveRange(rangeId))
                    return@forEach
                }
                val groupId = shortcut.item.linkedSideBlockInfo?.sideBlockId ?: return@forEach
                // Shortcuts without a side block id or without label keys are skipped.
                val labelIds = shortcut.item.linkedSideBlockInfoKeys ?: return@forEach
                val currentLabelIds = targetData.getTagValuesFor(groupId)
                // Example: target labels {a, b} and shortcut keys {b, c} give {a, b, c} when the
                // shortcut is selected in the source, and {a} when it is not.
                targetData = targetData.withTagValues(
                    groupId,
                    if (sourceManager.state.isShortcutSelected(shortcut.item)) {
                        currentLabelIds + labelIds
                    } else {
                        currentLabelIds - labelIds
                    }
                )
            }
        // The target receives the merged data in a single update.
        targetManager.state.updateSelectedData(targetData)
    }

    /**
     * 更新筛选项和二级分类.
     */
    private fun updateFilterConfigsState(context: Context?, payload: ProductFilterPayloads, toInit: Boolean) {
        // A null flag counts as false.
        isFilterEnabled = payload.showExtraFilterEntranceInHomeRecommendPage == true
        val listReadRecordConfig = payload.listReadRecordConfig
        if (listReadRecordConfig != null) {
            recommendReadRecordManager.setConfig(listReadRecordConfig)
        }
        // Recommend and Follow get the payload without side tabs. The channel manager gets the
        // payload with side tabs kept but product type options removed.
        val filterForShop = payload.copy(
            sideTabs = listOf()
        )
        routeEvents.applyPayload(context ?: AppContext.appContext, filterForShop, toInit)
        // 关注 Tab 去掉类型为 "5" 的筛选项
        val filterForDynamic = filterForShop.copy(
            preferences = filterForShop.preferences?.filter { it.value != "5" }
        )
        // Follow additionally drops preferences whose value is "5"; the other managers keep them.
        followFilterManager.applyPayload(context ?: AppContext.appContext, filterForDynamic, toInit)
        channelFilterManager.applyPayload(
            context = context ?: AppContext.appContext,
            payload = payload.copy(
                productTypeOptions = null,
            ),
            shouldInitDefaultSelectedByConfig = toInit
        )
        // Order before sorting: Follow, Recommend, the folder tab when folderConfig exists, then
        // the channels in config order.
        val expectedTabs = secondaryTabs + ArrayList<Tab>().apply {
            // 收藏夹
            val collectedFolder = payload.folderConfig
            if (collectedFolder != null) {
                add(
                    Tab(
                        id = HomeTab.FOLDER.id,
                        name = collectedFolder.name,
                    )
                )
            }
            // 频道
            val productChannels = payload.productChannelConfig
                ?.channels
                ?.map {
                    Tab(
                        id = it.id,
                        name = it.name,
                        leadingIconUrl = it.icon
                    )
                } ?: emptyList()
            addAll(productChannels)
        }.toList()
        val channelIds = payload.productChannelConfig?.channels?.map { it.id }?.toSet()
        // Both differences are taken against the list before it is replaced below; computed
        // afterwards, they would come out empty.
        val needAdd = expectedTabs.subtract(secondaryTabList.value!!.toSet())
        val needRemove = secondaryTabList.value!!.subtract(expectedTabs.toSet())
        secondaryTabList.value = sortTabsByPreference(expectedTabs)
        // Flows, selection flags and recommendTabIndex are touched only when the set of tabs
        // changes; a pure reorder updates only secondaryTabList.
        if (needAdd.isNotEmpty() || needRemove.isNotEmpty()) {
            needRemove.forEach {
                productFlows.remove(it.id)
                tabSelectedStates.remove(it.id)
            }
            needAdd.forEach {
                // Only channel tabs get a new paging flow; an added folder tab gets just a
                // selection flag.
                if (channelIds != null && it.id in channelIds) {
                    productFlows[it.id] = generateProducts(it)
                }
                tabSelectedStates[it.id] = false
            }
            // Lets the UI find Recommend again after tabs were added, removed or reordered.
            recommendTabIndex.value = secondaryTabList.value!!.indexOf(recommendTab)
        }
        subChannels = payload.productChannelConfig?.channels?.associate {
            it.id to (it.subChannels ?: emptyList())
        }.orEmpty()
        // Rebuilt from scratch, so channels that are gone from the config lose their sub-channel
        // lists.
        subChannelTabs.clear()
        subChannelTabs.putAll(
            subChannels.mapValues {
                it.value.map { child ->
                    Tab(
                        id = child.id,
                        name = child.name,
                        value = child.nameWithFirstChannel,
                    )
                }
            }
        )
        // 已选中的子分类不存在时清空选中并刷新列表
        selectedSubChannelTabs.forEach {
            val tabKey = it.key
            val childrenList = subChannelTabs[tabKey]
            // A selection is cleared only when its channel still has a list and the selected tab
            // is not in it; selections for channels without a list stay.
            if (childrenList != null && it.value != null && it.value !in childrenList) {
                // Launched because refreshList suspends; the channel's list refresh follows the
                // cleared selection.
                viewModel.viewModelScope.launch {
                    selectedSubChannelTabs[tabKey] = null
                    refreshList(tabKey)
                }
            }
        }
    }

    /**
     * A null id means there is no tab to switch to, and initFrontData then leaves the action
     * pending.
     */
    data class FrontDataInitializedAction(val secondaryTabIdToSwitch: String?)
}
