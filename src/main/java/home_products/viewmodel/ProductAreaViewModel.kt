/*
 * Holds the state of a product area screen: launch args set once, a filter manager built from
 * them, load status and error text as Compose state, an event stream and a cached paging flow.
 * initWithArgs must run before anything touches the lateinit productFilterManager, including
 * collecting pagingFlow. Each time the pager needs a new source, the factory first saves the
 * selected preference ids and then builds a source from the current filter params and the launch
 * args' default filter. loadFilterConfig fetches the filter config, applies it, then lays stored
 * preferences over it before reporting LOADED.
 */
package home_products.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.category.Category
import app.category.ListPage
import app.category.OtherArea
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.home_products.db.HomeProductsDb
import product.filter.api.ProductFilterApi
import productfilter.ProductFilterManager
import products.ui.ProductInfoItemType
import app.filter5.WorkListType
import app.filter5.FilterType
import app.product.model.ProductItemState
import com.netease.huajia.route.HomeProductsRouter.ProductAreaLaunchArgs
import com.netease.huajia.route.HomeProductsRouter.ProductAreaType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ProductAreaViewModel : ViewModel() {

    /**
     * Null until initWithArgs; the type mappings below fall back to their defaults while it is
     * null.
     */
    private var args: ProductAreaLaunchArgs? = null
    /**
     * Makes a second initWithArgs call a no-op, so the first args and filter manager are kept even
     * if different args arrive later.
     */
    private var isInitialized = false
    private lateinit var productFilterManager: ProductFilterManager

    // 加载状态
    private val loadState = mutableStateOf(LoadState.LOADING)

    // 加载失败时的错误信息
    private val searchQuery = mutableStateOf("")

    // 事件流
    private val eventFlow = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)

    private val columnCount = 2

    // 分页 Flow
    private val pagingFlow: Flow<PagingData<ProductItemState>> = Pager(
        config = PagingConfigs.createConfig(2 * (2 * 2), 3f, 3f)
    ) {
        // Saving the selected preferences here means every new source also stores them for
        // loadPreferenceFilters to restore later; this throws if initWithArgs has not yet created
        // productFilterManager.
        syncPreferences()
        HomeProductListSourceV2(
            null,
            filterParams = productFilterManager.buildFilterParams(),
            tipType = ProductInfoItemType.SALES_DESCRIPTION,
            zoneId = args?.defaultFilter?.zoneId,
            channelId = args?.defaultFilter?.channelId,
            subChannelId = args?.defaultFilter?.subChannelId,
            areaFilterScene = args?.defaultFilter?.scene
        )
    }.flow.cachedIn(viewModelScope)

    /**
     * 初始化 ViewModel，接收启动参数
     */
    fun initWithArgs(args: ProductAreaLaunchArgs) {
        if (isInitialized) return
        isInitialized = true
        this.args = args
        // Built after args is assigned, because getWorkListType reads args to choose the filter
        // scene.
        productFilterManager = ProductFilterManager(
            filterScene = getWorkListType(),
            coroutineScope = viewModelScope
        )
    }

    /**
     * 根据专区类型获取列表类型
     */
    fun getWorkListType(): WorkListType {
        // For example IN_24_HOURS becomes HOURS24, while null args or any unlisted type become
        // DEFAULT.
        return when (args?.type) {
            ProductAreaType.NEWEST -> WorkListType.NEWEST
            ProductAreaType.TOP -> WorkListType.TOP
            ProductAreaType.IN_24_HOURS -> WorkListType.HOURS24
            ProductAreaType.OFFICIAL_PICK -> WorkListType.OFFICIAL_PICK
            ProductAreaType.AUCTION -> WorkListType.AUCTION
            else -> WorkListType.DEFAULT
        }
    }

    private fun loadPreferenceFilters() {
        val savedPreferenceIds = HomeProductsDb.getFilterPreferenceIds()
        // A null or empty stored list leaves the config defaults untouched; otherwise the stored
        // ids replace the preference tag values as a set.
        if (!savedPreferenceIds.isNullOrEmpty()) {
            getFilterState().updateSelectedData(
                getFilterState().selectedData.withTagValues(FilterType.PREFERENCES.id, savedPreferenceIds.toSet())
            )
        }
    }

    /**
     * 检查是否有筛选条件
     */
    fun hasFilters(): Boolean {
        return productFilterManager.state.selectedData.hasSelection()
    }

    /**
     * 加载筛选配置
     */
    suspend fun loadFilterConfig(context: Context) {
        when (val result = ProductFilterApi.getFilters(productFilterManager.filterScene)) {
            is OkResponse -> {
                // Applying the payload with config defaults first, then stored preferences, lets
                // saved preferences override the defaults before the state turns LOADED.
                productFilterManager.applyPayload(context, result.data!!, shouldInitDefaultSelectedByConfig = true)
                loadPreferenceFilters()
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                // The failure message goes into searchQuery, which the screen reads through
                // getSearchText.
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                searchQuery.value = result.message
            }
        }
    }

    /**
     * 刷新筛选条件
     */
    fun refreshFilters() {
        productFilterManager.state.reset()
    }

    /**
     * 同步偏好设置
     */
    private fun syncPreferences() {
        val selectedPreferences = productFilterManager.state.getSelectedValues(FilterType.PREFERENCES.id)
        HomeProductsDb.setFilterPreferenceIds(selectedPreferences.toList())
    }

    /**
     * 发送刷新事件
     */
    suspend fun emitRefresh() {
        // Only collectors subscribed at this moment receive the trigger; with none it is lost
        // because nothing is replayed.
        eventFlow.emit(RefreshTrigger)
    }

    /**
     * 获取分析类型
     */
    fun getAreaAnalyticsType(): Category {
        return when (args?.type) {
            ProductAreaType.NEWEST -> ListPage.HOME_NEWEST
            ProductAreaType.TOP -> ListPage.TOP_AREA
            ProductAreaType.IN_24_HOURS -> ListPage.IN_24_HOURS_AREA
            ProductAreaType.OFFICIAL_PICK -> ListPage.OFFICIAL_PICK_AREA
            ProductAreaType.AUCTION -> ListPage.HOME_AUCTION
            else -> OtherArea(args?.name ?: "")
        }
    }

    // ------------------------- getter -------------------------

    fun getArgs(): ProductAreaLaunchArgs? = args

    /**
     * Throws if called before initWithArgs has created the manager, as does getFilterState.
     */
    fun getFilterManager(): ProductFilterManager = productFilterManager

    fun getFilterState() = productFilterManager.state

    fun getPagingFlow(): Flow<PagingData<ProductItemState>> = pagingFlow

    /**
     * Returned as the mutable flow, so callers can emit into it as well as collect.
     */
    fun getEventFlow(): MutableSharedFlow<Any> = eventFlow

    fun getSearchText(): MutableState<String> = searchQuery

    fun getLoadState(): MutableState<LoadState> = loadState
}
