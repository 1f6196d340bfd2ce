/*
 * Holds the state behind a home list of commissions: load status, tab and filter selection, the
 * banner carousel, a refresh flag and one cached paging flow per tab. Each tab's Pager asks
 * buildFilterRequest for a new HomeCommissionListSource whenever paging needs a source, so the
 * filter values in use are whatever filterState holds at that moment. initFrontData fetches
 * banners and filter configs in parallel, and only when both succeed is loadState set to LOADED.
 * Tab reloads are requested by emitting into refreshEvents for collectors to act on.
 */
package commission.filter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import api.BannerApi
import banner.BannerType
import home.banner.BannerCarouselState
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.projects.model.HomeCommission
import app.coroutine.asyncTask
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.layout.Tab
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.player.PlayState
import commission2.HomeCommissionApi
import commission2.HomeCommissionListSource
import home.ui.SearchBarState
import app.loadable.LoadState
import com.netease.huajia.R
import tabs.HomeListType
import app.util2.AppContext

/**
 * viewModel supplies the scope that caches the paging flows and runs banner reloads, so that work
 * lasts as long as the view model.
 */
class HomeProjectsState(private val viewModel: ViewModel) {
    var loadState: MutableStateFlow<LoadState> = MutableStateFlow(LoadState.LOADING)
        private set
    var errorMessage: String = ""
        private set
    var tabIndex by mutableIntStateOf(0)
    var filterIndex by mutableIntStateOf(0)
    val filterCache = SearchBarState()
    val tabsLiveData = MutableLiveData<List<Tab>>().apply { value = createDefaultTabs() }
    /**
     * Property initializers run in declaration order, so tabsLiveData already holds the default
     * tabs here and index 0 exists.
     */
    val selectedTab = mutableStateOf(tabsLiveData.value!![0])
    val filterState = CommissionFilterStore()
    val bannerState = BannerCarouselState()
    private val _isRefreshing = mutableStateOf(true)
    val isRefreshing: Boolean get() = _isRefreshing.value
    val status = mutableStateOf(PlayState.RUNNING)
    val tabFlows = mutableStateMapOf<String, Flow<PagingData<HomeCommission>>>()

    /**
     * With the default tab list this adds a single entry, keyed by the RECOMMEND id.
     */
    init {
        tabsLiveData.value?.forEach { tab ->
            tabFlows[tab.id] = createTabFlow(tab)
        }
    }

    // Emits a RefreshEvent whenever a tab should reload its list.
    val refreshEvents = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)

    private fun createTabFlow(tab: Tab): Flow<PagingData<HomeCommission>> {
        // The factory lambda runs on first collection and again after each invalidation, so
        // changed filters apply on the next reload.
        val raw = Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = { buildFilterRequest() }
        ).flow
        // cachedIn keeps loaded pages in the view model scope, so collecting again does not
        // refetch from the first page.
        return raw.cachedIn(viewModel.viewModelScope)
    }

    private fun buildFilterRequest(): HomeCommissionListSource {
        // Every selection is read at call time. Unselected single choices become null, and
        // unselected multi-choices become empty lists.
        val filterTagMap = QuicklyFilterTag.mergeQueries(filterState.selectedQuicklyFilterTags.value)
        val sortType = filterState.selectedSortMethod.value?.value
        val commissionTypeIds = filterState.selectedCommissionTypes.value.map { it.id }
        val usagePurpose = filterState.selectedArtworkPurpose.value?.value
        val expectedDuration = filterState.selectedDeliveryTime.value?.value
        // The price range is a pair, so with nothing selected both budget bounds are null.
        val budgetMin = filterState.selectedPriceCentsRange.value?.range?.first
        val budgetMax = filterState.selectedPriceCentsRange.value?.range?.second
        val paymentTypes = filterState.selectedPayMethods.value.map { it.value }
        val acceptUserTypes = filterState.selectedBuyerType.value.map { it.value }
        return HomeCommissionListSource(
            sortType,
            commissionTypeIds,
            usagePurpose,
            expectedDuration,
            budgetMin,
            budgetMax,
            filterTagMap,
            paymentTypes,
            acceptUserTypes
        )
    }

    fun createDefaultTabs(): List<Tab> {
        return listOf(
            Tab(
                id = HomeListType.RECOMMEND.id,
                name = AppContext.getAppContext().getString(
                    R.string.sort_tab_default
                )
            ),
        )
    }

    suspend fun initFrontData() {
        // coroutineScope waits for both requests before the results are checked.
        val (bannerResult, filterResult) = coroutineScope {
            val bannerDeferred = asyncTask { BannerApi.fetchBannerList(BannerType.BANNER_TYPE_PERSONAL_PROJECT) }
            val filterDeferred = asyncTask { HomeCommissionApi.requestCommissionFilters() }
            bannerDeferred.await() to filterDeferred.await()
        }
        if (bannerResult is OkResponse && filterResult is OkResponse) {
            bannerState.applyPayload(bannerResult.data!!)
            filterState.applyFilterConfigs(filterResult.data!!)
            loadState.value = LoadState.LOADED
        } else {
            loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            // If both requests fail, the banner's message is the one shown.
            errorMessage = if (bannerResult is AlertResult) bannerResult.message else filterResult.message
        }
    }

    /**
     * Reloads only the banners. On an AlertResult nothing changes, so the previous banner payload
     * stays.
     */
    fun loadBannerData() {
        viewModel.viewModelScope.launch {
            when (val res = BannerApi.fetchBannerList(BannerType.BANNER_TYPE_PERSONAL_PROJECT)) {
                is OkResponse -> {
                    bannerState.applyPayload(res.data!!)
                }
                is AlertResult -> Unit
            }
        }
    }

    suspend fun refreshTab(refreshTabId: String) {
        // With no replay and three buffer slots that drop the oldest, emit does not suspend, and
        // an event is lost if nothing is collecting.
        refreshEvents.emit(RefreshEvent(refreshTabId))
    }

    /**
     * isRefreshing starts as true until this is called.
     */
    fun setRefreshing(refreshing: Boolean) {
        _isRefreshing.value = refreshing
    }
}
