/*
 * Drives the home artists screen. initFrontData fetches the filter config and the banner list at
 * the same time, builds one holder per tab, selects the first tab and creates one cached paging
 * flow per tab. Filter choices are shared across tabs through currentFilter.
 * syncSelectionFromFilter copies a tab's choices into it. onTabSelected copies it back into the
 * newly chosen tab and emits a refresh event when anything changed. tabFlows stays empty until
 * initFrontData succeeds, because only that path calls rebuildTabFlows.
 */
package app.artist2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.order3.FilterEvent
import app.paging.PagingConfigs
import api.BannerApi
import banner.BannerType
import composable.app.banner.BannerState
import filter4.ProfileFilterType
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artist_filter.model.ArtistConfigPayload
import com.netease.huajia.artist_filter.model.ArtistsFilterTab
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artists.repository.ArtistRepository
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.core.model.banner.BannerListPayload
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.home_artist.model.HomeArtistsPayload
import home.ui.SearchBarState
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds Compose state, LiveData and flows side by side, so the UI reads some values as snapshot
 * state and others by observing or collecting.
 */
class HomeArtistsViewModel : ViewModel() {
    val refreshing = MutableStateFlow(false)

    /**
     * Starts as LOADING and is moved by initFrontData to LOADED, or to ERROR_CAN_BE_RETRIED when a
     * fetch fails.
     */
    val loadState = MutableStateFlow(LoadState.LOADING)
    /**
     * Written only on a failed initFrontData, so it stays empty after a successful load.
     */
    var errorMessage: String = ""
        private set

    // ---------- Tabs ----------
    private val tabListState = mutableStateOf<List<ArtistFilterHolder>>(emptyList())
    /**
     * Evaluated at construction while the tab list is still empty, so this always starts as null
     * until applyFilterConfig picks a tab.
     */
    private val selectedTabState = mutableStateOf<ArtistFilterHolder?>(tabListState.value.firstOrNull())

    fun getTabList(): List<ArtistFilterHolder> = tabListState.value
    fun getSelectedTab(): ArtistFilterHolder? = selectedTabState.value

    // ---------- Paging Flows ----------
    val tabFlows = mutableStateMapOf<ArtistsFilterTab, Flow<PagingData<Artist>>>()
    /**
     * Written from the first page of whichever tab's paging source loads, so it reflects the most
     * recent first-page load across all tabs.
     */
    val artistCount = mutableIntStateOf(0)

    // ---------- Bottom bar (the space the page keeps clear below its content, in px) ----------
    var bottomBarHeight by mutableIntStateOf(0)
    var bottomBarOffset by mutableIntStateOf(0)

    // ---------- Search State ----------
    val searchBarState = SearchBarState()

    // ---------- Banner State ----------
    private val bannerIndexState = mutableIntStateOf(0)
    fun getBannerIndex(): Int = bannerIndexState.intValue

    private val sideTabIndexState = mutableIntStateOf(0)
    fun getSideTabIndex(): Int = sideTabIndexState.intValue

    val banners = MutableLiveData<List<Banner>>()
    /**
     * Default used until applyBannerPayload sets a value from the server.
     */
    val bannerIntervalMs = mutableLongStateOf(2000L)
    val bannerPlayState = mutableStateOf(BannerState.RUNNING)

    // ---------- Loading / Refresh ----------
    val loadingLiveData = MutableLiveData<Boolean>(false)
    /**
     * No replay and three extra buffer slots with DROP_OLDEST, so emit never suspends. An event
     * emitted while nobody collects is not kept.
     */
    val refreshChannel = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)

    // ------------------ 当前筛选 ------------------
    private var currentFilter = ArtistsFilterSelectedData()

    // ==================== Tab 管理 ====================
    private fun rebuildTabFlows() {
        // Clearing first means tabs that vanished from a new config keep no stale flow.
        tabFlows.clear()
        getTabList().forEach { holder ->
            val tabType = holder.getArtistsFilterTab()
            // Specially invited tabs get a config built for 3 items on screen and all other tabs
            // for 6.
            val config = if (tabType.isSpeciallyInvited) {
                PagingConfigs.createConfig(itemsOnScreen = 3)
            } else {
                PagingConfigs.createConfig(itemsOnScreen = 6)
            }
            val pager = Pager(
                config = config,
                pagingSourceFactory = { createPagingSource(holder) }
            )
            // cachedIn ties the loaded pages to viewModelScope, so re-collecting the same flow
            // does not restart loading.
            tabFlows[tabType] = pager.flow.cachedIn(viewModelScope)
        }
    }

    private fun createPagingSource(holder: ArtistFilterHolder): PagingSource<Int, Artist> {
        // Reads the selection at creation time. Later filter changes reach the list only when a
        // new source is created.
        return HomeArtistsSource(
            tab = holder.getArtistsFilterTab(),
            selectedFilterData = holder.getFilterData().selectedData,
            onFirstPageLoaded = { result -> updateArtistCount(result) },
        )
    }

    private fun updateArtistCount(result: HomeArtistsPayload) {
        // A missing count shows as 0.
        artistCount.intValue = result.openInvitedArtistCount ?: 0
    }

    // ==================== 筛选管理 ====================
    private fun applyFilterConfig(filterConfigPayload: ArtistConfigPayload) {
        // Replaces every holder, so filter state kept in old holders is dropped. An empty tab list
        // leaves the selected tab null.
        setTabList(filterConfigPayload.artistsFilterTabs.map { ArtistFilterHolder(it) })
        val firstTab = getTabList().firstOrNull()
        setSelectedTab(firstTab)
    }

    private fun setTabList(list: List<ArtistFilterHolder>) {
        tabListState.value = list
    }

    private fun setSelectedTab(tab: ArtistFilterHolder?) {
        selectedTabState.value = tab
    }

    /**
     * 按共享的已选项同步当前 Tab 的已选项：
     * - 共享中已选、当前 Tab 未选 → 加入
     * - 共享中未选、当前 Tab 已选 → 移除
     * 有改动时通过 isSelectedListChangedBySync 回调 true
     */
    private fun <T> mergeSelectedBySync(
        selectableList: List<T>?,            // 当前 Tab 候选列表
        oldSelectedList: List<T>,            // 当前 Tab 原有的已选项
        sharedList: List<T>,                 // 不同 Tab 共享的已选择项
        isSame: (T, T) -> Boolean,
        isSelectedListChangedBySync: (Boolean) -> Unit,
    ): List<T> {
        // Starts from the tab's own selection. Items outside selectableList are never touched and
        // stay as they were.
        val merged = oldSelectedList.toMutableList()
        var changed = false
        // A null candidate list changes nothing and reports false. Example: candidates [A,B,C],
        // old [A], shared [B] gives [B]. A is removed because it is not shared, B is added, and
        // changed is true.
        selectableList?.forEach { item ->
            val selectedInShared = sharedList.any { isSame(it, item) }
            val itemInMerged = merged.find { isSame(it, item) }
            if (selectedInShared && itemInMerged == null) {
                merged.add(item)
                changed = true
            } else if (!selectedInShared && itemInMerged != null) {
                // Only the first match is removed, so a duplicated item would leave one copy
                // behind.
                merged.remove(itemInMerged)
                changed = true
            }
        }
        // Called once per merge with the overall result, never once per item.
        isSelectedListChangedBySync(changed)
        return merged
    }

    /**
     * 反向同步：按当前 Tab 的已选项生成新的共享列表
     */
    private fun <T> mergeSharedBySync(
        selectableList: List<T>?,
        selectedList: List<T>,
        oldSharedList: List<T>,
        isSame: (T, T) -> Boolean,
    ): List<T> {
        // Shared items that are not among this tab's candidates are kept, so choices made on other
        // tabs survive. Example: candidates [A,B], selected [A], old shared [B,X] gives [X,A].
        val newShared = oldSharedList.toMutableList()
        selectableList?.forEach { item ->
            val selectedInSelected = selectedList.any { isSame(it, item) }
            val itemInShared = newShared.find { isSame(it, item) }
            if (selectedInSelected && itemInShared == null) {
                newShared.add(item)
            } else if (!selectedInSelected && itemInShared != null) {
                newShared.remove(itemInShared)
            }
        }
        return newShared
    }

    /**
     * All of these match by value or tagId rather than by object, so the same option from two tab
     * configs counts as one.
     */
    private fun isSameGroupOption(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameArtistTypeOption(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameTypeOption(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameBadgeOption(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameTagById(a: QuicklyFilterTag, b: QuicklyFilterTag): Boolean = a.tagId == b.tagId
    private fun isSameSelectedGroup(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameSelectedArtistType(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameSelectedType(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameSelectedBadge(a: CommonFilterOption, b: CommonFilterOption): Boolean = a.value == b.value
    private fun isSameSelectedTag(a: QuicklyFilterTag, b: QuicklyFilterTag): Boolean = a.tagId == b.tagId

    /**
     * 把共享的已选项（currentFilter）同步到该 Tab 的筛选状态，有变化时写回并返回 true
     */
    private fun applyFilterState(filterState: ArtistsFilterController): Boolean {
        // Each merge callback ORs into this, so one changed group is enough to report a change.
        var hasChange = false
        var newFilter = filterState.selectedData
        val config = filterState.filterConfig
        // Snapshot of the shared selection. Every group below compares against this same value.
        val oldFilter = currentFilter

        // Side tab ids that match no ProfileFilterType become null and fall into the empty else
        // branch. With no side tabs at all, only quickly filter tags are synced.
        val activeTabIds = config.sideTabs?.map { sideTab ->
            ProfileFilterType.values().find { it.id == sideTab.id }
        } ?: emptyList()

        activeTabIds.forEach { tabType ->
            when (tabType) {
                ProfileFilterType.PREFERENCE -> {
                    val newMerged = mergeSelectedBySync(
                        selectableList = config.preferenceFilterOptions,
                        oldSelectedList = newFilter.preferenceFilterSelected,
                        sharedList = oldFilter.preferenceFilterSelected,
                        isSame = ::isSameGroupOption
                    ) { changed -> hasChange = hasChange || changed }
                    newFilter = newFilter.copy(preferenceFilterSelected = newMerged)
                }

                ProfileFilterType.ARTIST_TYPE -> {
                    // A missing artistTypeOption gives empty candidates, so the growth and auth
                    // selections are left as they are.
                    val growthAll = config.artistTypeOption?.growthLevelOptions ?: emptyList()
                    val newGrowth = mergeSelectedBySync(
                        selectableList = growthAll,
                        oldSelectedList = newFilter.artistGrowthLevelSelected,
                        sharedList = oldFilter.artistGrowthLevelSelected,
                        isSame = ::isSameArtistTypeOption
                    ) { changed -> hasChange = hasChange || changed }

                    val typeAll = config.artistTypeOption?.authTypeOptions ?: emptyList()
                    val newAuth = mergeSelectedBySync(
                        selectableList = typeAll,
                        oldSelectedList = newFilter.brataBexTypeSelected,
                        sharedList = oldFilter.brataBexTypeSelected,
                        isSame = ::isSameTypeOption
                    ) { changed -> hasChange = hasChange || changed }

                    newFilter = newFilter.copy(
                        artistGrowthLevelSelected = newGrowth,
                        brataBexTypeSelected = newAuth,
                    )
                }

                ProfileFilterType.BADGE -> {
                    val newBadge = mergeSelectedBySync(
                        selectableList = config.badgeOptions,
                        oldSelectedList = newFilter.badgeSelected,
                        sharedList = oldFilter.badgeSelected,
                        isSame = ::isSameBadgeOption
                    ) { changed -> hasChange = hasChange || changed }
                    newFilter = newFilter.copy(badgeSelected = newBadge)
                }

                else -> {}
            }
        }

        // Tags are synced whatever side tabs the config lists.
        val tagsAll = config.quicklyFilterTags
        val newTags = mergeSelectedBySync(
            selectableList = tagsAll,
            oldSelectedList = newFilter.quicklyFilterTagSelected,
            sharedList = oldFilter.quicklyFilterTagSelected,
            isSame = ::isSameTagById
        ) { changed -> hasChange = hasChange || changed }
        newFilter = newFilter.copy(quicklyFilterTagSelected = newTags)

        // Writes back only on a change, so an unchanged tab keeps its existing selected data.
        if (hasChange) {
            filterState.setSelectedData(newFilter)
        }

        return hasChange
    }

    /**
     * 从 tab.filterState 的选择结果同步跨 Tab 对外反馈（仅更新 currentFilter）
     */
    fun syncSelectionFromFilter(filterState: ArtistsFilterController) {
        // Reverse of applyFilterState: only the groups this tab shows are overwritten in the
        // shared selection. Groups it lacks keep what other tabs set.
        val config = filterState.filterConfig
        val selected = filterState.selectedData

        // Each merge reads the shared lists from this working copy. currentFilter is replaced only
        // once, at the end.
        var newFilter = currentFilter.copy()

        val activeTabIds = config.sideTabs?.map { sideTab ->
            ProfileFilterType.values().find { it.id == sideTab.id }
        } ?: emptyList()

        activeTabIds.forEach { tabType ->
            when (tabType) {
                ProfileFilterType.PREFERENCE -> {
                    val newMerged = mergeSharedBySync(
                        selectableList = config.preferenceFilterOptions,
                        selectedList = selected.preferenceFilterSelected,
                        oldSharedList = newFilter.preferenceFilterSelected,
                        isSame = ::isSameSelectedGroup
                    )
                    newFilter = newFilter.copy(preferenceFilterSelected = newMerged)
                }

                ProfileFilterType.ARTIST_TYPE -> {
                    val growthAll = config.artistTypeOption?.growthLevelOptions ?: emptyList()
                    val newGrowthShared = mergeSharedBySync(
                        selectableList = growthAll,
                        selectedList = selected.artistGrowthLevelSelected,
                        oldSharedList = newFilter.artistGrowthLevelSelected,
                        isSame = ::isSameSelectedArtistType
                    )

                    val typeAll = config.artistTypeOption?.authTypeOptions ?: emptyList()
                    val newTypeShared = mergeSharedBySync(
                        selectableList = typeAll,
                        selectedList = selected.brataBexTypeSelected,
                        oldSharedList = newFilter.brataBexTypeSelected,
                        isSame = ::isSameSelectedType
                    )

                    newFilter = newFilter.copy(
                        artistGrowthLevelSelected = newGrowthShared,
                        brataBexTypeSelected = newTypeShared,
                    )
                }

                ProfileFilterType.BADGE -> {
                    val newBadgeShared = mergeSharedBySync(
                        selectableList = config.badgeOptions,
                        selectedList = selected.badgeSelected,
                        oldSharedList = newFilter.badgeSelected,
                        isSame = ::isSameSelectedBadge
                    )
                    newFilter = newFilter.copy(badgeSelected = newBadgeShared)
                }

                else -> {}
            }
        }

        val tagsAll = config.quicklyFilterTags
        val newTagsShared = mergeSharedBySync(
            selectableList = tagsAll,
            selectedList = selected.quicklyFilterTagSelected,
            oldSharedList = newFilter.quicklyFilterTagSelected,
            isSame = ::isSameSelectedTag
        )
        newFilter = newFilter.copy(quicklyFilterTagSelected = newTagsShared)

        // Always assigned, even when nothing differs.
        currentFilter = newFilter
    }

    // ==================== 初始化 ====================
    suspend fun initFrontData() {
        // Both requests run together. If either throws, the other is cancelled and the exception
        // leaves initFrontData.
        val (filterResult, bannerPayload) = coroutineScope {
            val filterDefer = async { fetchFilterConfigTask() }
            val bannerDefer = async { fetchBannerTask() }
            Pair(filterDefer.await(), bannerDefer.await())
        }

        // A null banner result means the site has no banner, which counts as success. A failed
        // banner result fails the whole load even when the filter config succeeded.
        val isSucceed = (filterResult is OkResponse) &&
            (bannerPayload is OkResponse || bannerPayload == null)
        if (isSucceed) {
            // The tab list must be set before rebuildTabFlows reads it, and LOADED is set last so
            // the UI sees flows that already exist.
            applyFilterConfig(filterResult.data!!)
            if (bannerPayload is OkResponse) {
                applyBannerPayload(bannerPayload.data!!)
            }
            rebuildTabFlows()
            loadState.value = LoadState.LOADED
        } else {
            loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            // Takes the filter alert message when the filter call returned an AlertResult, and
            // otherwise the banner result's message.
            errorMessage = if (filterResult is AlertResult) filterResult.message else
                bannerPayload!!.message
        }
    }

    private suspend fun fetchFilterConfigTask(): ApiResult<ArtistConfigPayload> {
        return ArtistRepository.fetchArtistFilterConfig()
    }

    private suspend fun fetchBannerTask(): ApiResult<BannerListPayload>? {
        // DRAW_MARKET sites get no banner request and return null, which initFrontData treats as
        // success.
        return when (DefaultSiteProvider.getDefaultSite()) {
            SiteType.DRAW_MARKET -> null
            SiteType.HUAJIA -> BannerApi.fetchBannerList(type = BannerType.BANNER_TYPE_ARTIST)
        }
    }

    private fun applyBannerPayload(bannerPayload: BannerListPayload) {
        banners.value = bannerPayload.banners
        // Seconds become milliseconds with a floor of 1000. For example 5 gives 5000, 0 gives
        // 1000, and a missing value gives 2000.
        bannerIntervalMs.longValue = (bannerPayload.loopIntervalTimeSeconds?.times(1000L))
            ?.coerceAtLeast(1000L) ?: 2000L
    }

    // ==================== 数据加载 ====================
    fun loadBannerData() {
        // Fetches no matter which site is the default. A failed result is ignored, so the current
        // banners stay.
        viewModelScope.launch {
            val result = BannerApi.fetchBannerList(type = BannerType.BANNER_TYPE_ARTIST)
            if (result is OkResponse) {
                applyBannerPayload(result.data!!)
            }
        }
    }

    // ==================== 刷新相关 ====================
    fun sendRefreshEvent(filterItem: ArtistFilterHolder?) {
        // A null holder emits nothing and leaves the loading flag untouched.
        if (filterItem == null) return
        viewModelScope.launch {
            // Set before the event is emitted, so the loading flag is already on when a collector
            // handles it.
            loadingLiveData.value = true
            refreshChannel.emit(
                FilterEvent(
                    filterItem
                )
            )
        }
    }

    fun setBannerIndex(index: Int) {
        bannerIndexState.intValue = index
    }

    fun setSideTabIndex(index: Int) {
        sideTabIndexState.intValue = index
    }

    // ==================== Tab 切换 ====================
    fun onTabSelected(tabState: ArtistFilterHolder) {
        // Compared by tab id. Tapping the tab that is already selected changes nothing and
        // triggers no refresh.
        if (getSelectedTab()?.getArtistsFilterTab()?.id != tabState.getArtistsFilterTab().id) {
            setSelectedTab(tabState)
            // Pulls the shared selection into the new tab, and refreshes only if that changed its
            // filter. A tab whose choices already match keeps its loaded list.
            if (applyFilterState(tabState.getFilterData())) {
                sendRefreshEvent(tabState)
            }
        }
    }
}
