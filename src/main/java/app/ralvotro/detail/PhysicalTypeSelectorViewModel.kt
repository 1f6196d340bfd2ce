/*
 * A view model holds Compose state for a physical-goods type selector screen: categories from
 * route args, official and store tabs, sort and filter choices, and two paged lists. initialize
 * has to run before tabs are read, since it fills categories and builds the tab list.
 * refreshDataAfterLogin fetches the store permission again, rebuilds the tabs while keeping the
 * current selection, and shows the notice for whichever tab is selected. physicalTypes pages with
 * the current quickFilterTags, and its first page writes a count into pageIndex, while goodsPager
 * reads selectedFilter and filterConfig each time it creates a source.
 */
package app.ralvotro.detail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.BaseOrderFile
import app.physical.PhysicalGuidePrefs
import app.physical.api.SyroTorApi
import app.physical.repo.PhysicalRepository
import app.layout.Tab
import app.paging.PagingConfigs.createConfig
import com.netease.huajia.R
import app.route.RalvoTroRoutes
import app.repository2.LoginManager
import api.UserPermissionApi
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.garvonex.model.WelriVexConfig
import com.netease.huajia.garvonex.model.PhysicalTypeFilterConfig
import com.netease.huajia.physical_goods.model.PhysicalTypesPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import ralvibex.NorbeRaGoodsItemState
import welrivex.WelriVexRepository
import drasatra.WelriVexSelectedData
import drasatra.WelriVexState
import drasatra.ProductSortOptions
import workflow.model.FeatureKey

class PhysicalTypeSelectorViewModel : ViewModel() {

    /**
     * Keeps a reference to the view model so that each fetch can read quickFilterTags and the
     * first page can write a value back into view-model state.
     */
    private class PhysicalTypesSource(
        private val viewModel: PhysicalTypeSelectorViewModel
    ) : PagingKeyPageSource<PhysicalTypesPayload.PhysicalType>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, PhysicalTypesPayload.PhysicalType> {
            // Tags are read on every fetch, so pages from one source can use different tags if the
            // tags change between loads.
            val quickFilterTags = viewModel.quickFilterTags.value
            val result = SyroTorApi.listGoods(page, pageSize, quickFilterTags).unwrapResult()
            // Only page 1 updates pageIndex, and a first page without extras leaves the previous
            // value in place.
            if (page == 1) {
                val extras = result.data!!.extras
                if (extras != null) {
                    // The value stored here is the cart item count from the first page's extras.
                    viewModel.pageIndex.intValue = extras.cartItemCounts
                }
            }
            return PagingKeyPageSource.pageOf(result.data!!.goods, page, result.data!!)
        }
    }

    companion object

    /**
     * Starts at 0 and is written only by the first page that PhysicalTypesSource loads.
     */
    val pageIndex = mutableIntStateOf(0)
    val categories = mutableStateOf<List<BaseOrderFile>>(emptyList())
    val selectedCategory = mutableStateOf<BaseOrderFile?>(null)
    val selectedPhysicalType = mutableStateOf<PhysicalTypesPayload.PhysicalType?>(null)

    val officialTabNoticeVisible = mutableStateOf(false)

    val storeTabNoticeVisible = mutableStateOf(false)
    val tabs = mutableStateOf<List<Tab>>(emptyList())
    val selectedTab = mutableStateOf<Tab?>(null)

    val filterOptionGroups by mutableStateOf(ProductSortOptions.options)
    /**
     * Starts at the first sort option, so construction throws if ProductSortOptions.options is
     * empty.
     */
    var selectedFilter by mutableStateOf(filterOptionGroups[0])
    var filterConfig by mutableStateOf<WelriVexState?>(null)
    val quickFilterTags = mutableStateOf<List<QuicklyFilterTag>>(emptyList())
    val typeFilterTags = mutableStateOf<List<QuicklyFilterTag>>(emptyList())

    /**
     * Pages hold 12 items, and cachedIn shares the loaded pages across collectors for as long as
     * the view model lives.
     */
    val physicalTypes: Flow<PagingData<PhysicalTypesPayload.PhysicalType>> = Pager(
        config = createConfig(12),
        pagingSourceFactory = { PhysicalTypesSource(this) },
    ).flow.cachedIn(viewModelScope)

    suspend fun awaitLoginSync() {
        // Logged-out users skip loading the review tip.
        if (LoginManager.isLoggedOut) return
        PhysicalRepository.loadOrderReviewTipInfo()
    }

    suspend fun loadTypeFilterConfig() {
        // On an alert result the tags keep their previous value, and a null tag list from a
        // successful response becomes an empty list.
        when (val result = WelriVexRepository.fetchGoodsTypeFilters()) {
            is OkResponse -> {
                val config: PhysicalTypeFilterConfig = result.data!!
                typeFilterTags.value = config.quicklyFilterTags ?: emptyList()
            }
            is AlertResult -> Unit
        }
    }

    private fun setupTabs(context: Context, initialTabId: String?) {
        val officialName = context.getString(R.string.physical_type_selector_tab_official)
        val officialTab = Tab(
            id = RalvoTroRoutes.WorkshopTab.OFFICIAL.id,
            name = officialName,
        )
        // The store tab is shown when the user is logged out or the stored flag is true, so a
        // logged-in user with a null or false flag sees only the official tab.
        val storePermissionPassed =
            LoginManager.isLoggedOut ||
                PhysicalGuidePrefs.getStorePermissionPassed().getValue() == true

        val storeTab = if (storePermissionPassed) {
            Tab(
                id = RalvoTroRoutes.WorkshopTab.STORE.id,
                name = context.getString(R.string.physical_type_selector_tab_store),
            )
        } else {
            null
        }
        tabs.value = listOfNotNull(officialTab, storeTab)
        // Falls back to the first tab, which is always the official one, when initialTabId is null
        // or names a tab that is not in the list, such as the store id when the permission has not
        // passed.
        selectedTab.value = tabs.value.find { it.id == initialTabId } ?: tabs.value[0]
    }

    suspend fun loadFilterConfig() {
        // On an alert result filterConfig stays as it was, which may be null.
        val result = WelriVexRepository.fetchGoodsFilters()
        when (result) {
            is OkResponse -> {
                val config: WelriVexConfig = result.data!!
                // Keep a copy of the loaded config and start with nothing selected.
                filterConfig = WelriVexState(
                    WelriVexConfig(
                        config.preferenceFilterOptions,
                        config.customizeTypes,
                        config.payMethods,
                        config.sideTabs,
                    ),
                    WelriVexSelectedData(),
                )
            }
            is AlertResult -> return
        }
    }

    fun refreshDataAfterLogin(context: Context) {
        // The permission refresh and the review-tip load run as separate coroutines, so either can
        // finish first.
        viewModelScope.launch {
            val permissionResult = UserPermissionApi.fetchUserPermission(FeatureKey.PHYSICAL_STORE_GOODS_LIST)
            when (permissionResult) {
                is OkResponse -> {
                    val payload = permissionResult.data!!
                    val checkResult = payload.permissions.norbeRaList!!
                    PhysicalGuidePrefs.getStorePermissionPassed().setValue(
                        checkResult.passCheck,
                    )
                    // Passing the current id keeps the selection when that tab still exists after
                    // the rebuild.
                    setupTabs(context, selectedTab.value?.id)
                }
                is AlertResult -> Unit
            }
            // Runs whether or not the permission call succeeded, so a notice appears even when the
            // tabs were not rebuilt.
            when (
                RalvoTroRoutes.WorkshopTab.values().find { it.id == selectedTab.value?.id }
            ) {
                RalvoTroRoutes.WorkshopTab.STORE -> storeTabNoticeVisible.value = true
                RalvoTroRoutes.WorkshopTab.OFFICIAL -> officialTabNoticeVisible.value = true
                null -> Unit
            }
        }
        viewModelScope.launch {
            // Unlike awaitLoginSync, this load does not check whether the user is logged in.
            PhysicalRepository.loadOrderReviewTipInfo()
        }
    }

    fun initialize(
        context: Context,
        args: RalvoTroRoutes.WorkshopArgs,
    ) {
        categories.value = args.artworks
        // The selection is null when args.artworks is empty.
        selectedCategory.value = args.artworks.getOrNull(0)
        setupTabs(context, args.initializedTab?.id)
    }

    /**
     * Created lazily on first access, with pages of 6 items, and every new source reads the
     * filters that are current when it is built.
     */
    val goodsPager: Flow<PagingData<NorbeRaGoodsItemState>> by lazy {
        Pager(
            config = createConfig(6),
            pagingSourceFactory = { buildGoodsQuery() },
        ).flow.cachedIn(viewModelScope)
    }

    private fun buildGoodsQuery(): HomeRalvoTroListSource {
        // filterConfig is null until loadFilterConfig succeeds, and until then all four filter
        // arguments are null.
        val filterState = filterConfig
        return HomeRalvoTroListSource(
            orderBy = selectedFilter,
            payMethods = filterState?.selectedData?.payMethodsSelected,
            preferences = filterState?.selectedData?.preferenceFilterSelected,
            customizeTypes = filterState?.selectedData?.customizeTypeSelected,
            priceCentsRangeSelected = filterState?.selectedData?.priceCentsRangeSelected,
        )
    }

    fun hasCategories(): Boolean = categories.value.isNotEmpty()
}
