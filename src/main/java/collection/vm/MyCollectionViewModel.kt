/*
 * Backs a multi-tab collection screen. It builds cached paging flows for collected products,
 * collected artists, created folders, followed folders and liked artworks, and holds the UI state
 * objects those tabs read. The product and created-folder flows are combined with sets of hidden
 * ids, so items removed locally vanish from already-loaded pages without a reload; a fresh first
 * page clears those sets again. Actions such as following, creating or removing wrap a network
 * call in the loading dialog and report their outcome as events in the shared flow, which the UI
 * collects for toasts and navigation.
 */
package collection.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource.LoadResult
import androidx.paging.cachedIn
import androidx.paging.filter
import api.UserPermissionApi
import app.util2.AppContext
import app.artworks.status.ArtworkLocalStatus
import app.artworks.status.ArtworksRepository
import app.artworks.upload.ArtworkItem
import app.artworks.upload.toItemStates
import app.collection.CollectedArtistsResource
import app.collection.CollectedFolderRepository
import app.collection.api.CollectionApi
import app.collection.api2.CollectionApi as CollectedFolderApi
import app.layout.Tab
import app.paging.PagingConfigs
import app.route.CollectionNav.SearchTab
import com.netease.huajia.R
import com.netease.huajia.collection.model.CollectedFolderListInfo
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.core.model.follow.FollowingExtra
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import app.model.FilterType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import workflow.model.FeatureKey

class MyCollectionViewModel : ViewModel() {


    val uiState = MyCollectionUIState()

    val folderList = CollectedFolderUIState()

    /**
     * Receives viewModelScope, so the work it launches is cancelled together with this view model.
     */
    val pagingControllerState =  CommissionState(viewModelScope)

    /** 事件通道 */
    val events = MutableSharedFlow<CollectionRoute>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Filled after a successful batch unfollow and read by the product flow's filter; emptied
     * whenever page 1 of products loads.
     */
    private val selectedProductIds = MutableStateFlow(emptySet<String>())  // 已取消收藏的商品id


    /**
     * Lazy, so the Pager and its cachedIn are created only on first read, and every later read
     * gets the same flow with its cached pages.
     */
    val collectedProducts by lazy {
        createCollectedProductsFlow()
    }

    val collectedArtists by lazy {
        createCollectedArtistsFlow()
    }

    /**
     * Its filterState is read each time the artist Pager asks for a new paging source.
     */
    val sourceState = CollectedArtistUIState()

    /**
     * Ids in this set are filtered out of the created-folder pages; page 1 of that list resets it
     * to empty.
     */
    val selectedFolderIds = MutableStateFlow(emptySet<String>())

    val createdFolders by lazy {
        createCreatedFoldersFlow()
    }

    val collectedFolders by lazy {
        createCollectedFoldersFlow()
    }

    val artworkItems by lazy {
        createArtworkItemsFlow()
    }

    /** 发送画师标签刷新事件 */
    fun sendRefreshEvent() {
        // emit is a suspending call, so it runs in viewModelScope; the event asks the UI to route
        // to the artist tab.
        viewModelScope.launch{
            events.emit(CollectionRoute.RouteToTab(SearchTab.ARTIST.id))
        }
    }

    /** 收藏的画师 */
    private fun createCollectedArtistsFlow() =
        Pager(
            config = PagingConfigs.createConfig(itemsOnScreen = 6),
            pagingSourceFactory = {createArtistsPagingData()}
        ).flow.cachedIn(viewModelScope)

    /**
     * Reads the current filter selection every time a source is built, so invalidating the artist
     * paging after a filter change reloads with the new criteria. When filterState is null, every
     * criterion is passed as null.
     */
    private fun createArtistsPagingData(): CollectedArtistsResource {

        val data = sourceState.filterState?.selectedData

        return CollectedArtistsResource(
            preferences = data?.preferenceFilterSelected,  //当前画师风格
            artistGrowthLevels = data?.artistGrowthLevelSelected,  //画师等级
            brataBexTypes = data?.brataBexTypeSelected,  //画师认证类型
            badges = data?.badgeSelected,  //画师徽章类型
            quicklyOptionsQuery = data?.quicklyFilterTagSelected,  //筛选项

            onExtraLoaded = ::onFollowingChanged
        )
    }

    /**
     * The extra argument is not used; each time the resource reports extra data, the filter config
     * is reloaded in the background.
     */
    private fun onFollowingChanged(extra: FollowingExtra?) {
        viewModelScope.launch { sourceState.loadFilterConfig() }
    }

    /**
     * Follows a folder behind the loading dialog. On OkResponse it shows a toast, takes the id out
     * of cacheCancelledProducts and routes to the folder tab; on AlertResult it only shows the
     * message. Any other result type produces no event.
     */
    suspend fun collect(folderId: String) {

        uiState.setLoadingDialogShown(true)

        when(val res = CollectedFolderRepository.followFolder(folderId)){

            is OkResponse -> {

                sendMessage(AppContext.appContext.getString(R.string.collect_success))

                // The list is copied and then reassigned, so the StateFlow receives a new value
                // and notifies collectors; remove drops only the first matching entry.
                val cancelledFolders = uiState.cacheCancelledProducts.value.toMutableList()

                cancelledFolders.remove(folderId)

                uiState.cacheCancelledProducts.value = cancelledFolders

                events.emit(CollectionRoute.RouteToTab(SearchTab.FOLDER.id))
            }
            is AlertResult -> {

                sendMessage(res.message)
            }
        }

        uiState.setLoadingDialogShown(false)

    }

    /** 新建收藏夹 */
    suspend fun createFolder(folderName: String) {

        // Blank names are rejected before the dialog is shown or any request is made.
        if (folderName.isBlank()) {
            sendMessage("收藏夹名称不能为空")
            return
        }

        uiState.setLoadingDialogShown(true)

        // The third argument is the public-folder choice held in folderList; the second is passed
        // as null.
        when(val res = CollectedFolderApi.createFolder(folderName, null, folderList.isCreatePublicCollectedFolder.value)){

            is OkResponse -> {

                sendMessage("收藏夹创建成功")

                // The tab route is emitted before the folder route, so the UI switches to the
                // folder tab and then opens the new folder. Both events fit in the three-slot
                // buffer.
                events.emit(CollectionRoute.RouteToTab(SearchTab.FOLDER.id))

                events.emit(CollectionRoute.RouteToFolder(res.data!!.folder.id))

                // The creator dialog closes only on success, so after an alert it stays open for
                // another try.
                folderList.creatorDialogShown.value = false
            }
            is AlertResult -> {

                sendMessage(res.message)
            }
        }

        uiState.setLoadingDialogShown(false)

    }


    /** 收藏的商品（过滤已取消收藏的） */
    private fun createCollectedProductsFlow() =
        combine(
            Pager(
                config = PagingConfigs.createConfig(itemsOnScreen = 6),
                pagingSourceFactory = {
                    createCollectedProductsPagingData()
                }
            ).flow.cachedIn(viewModelScope),
            selectedProductIds
        ) { data, ids ->
            data.filter { !ids.contains(it.product.id) }
        }.cachedIn(viewModelScope)


    /**
     * Maps the current product tab to a FilterType by id; if no type matches, purchaseStatus is
     * null. orderBy is null while no sort type is selected.
     */
    private fun createCollectedProductsPagingData(): CollectedProductsResource {

        val tabId = uiState.currentProductTab.value.id

        val purchaseStatus = FilterType.values().find { it.id == tabId }

        val sortType = uiState.selectedSortType.value?.value

        return CollectedProductsResource(

            purchaseStatus = purchaseStatus,

            orderBy = sortType,

            onConfigLoaded = ::onSortTypesChanged,

            onPageLoaded = ::onFilterChanged,
        )
    }


    /**
     * Whenever the config loads, the selection is reset to the first sort type. An empty list
     * leaves the previous selection as it was.
     */
    private fun onSortTypesChanged(sortTypes: List<CollectedProductSortType>) {

        uiState.sortTypes.value = sortTypes

        if(sortTypes.isNotEmpty()) {

            uiState.selectedSortType.value = uiState.getFirstSortType()
        }
    }

    /**
     * Page 1 means a fresh load from the server, so the hidden ids are no longer needed and are
     * cleared. While select-all is on, every loaded page sends ProductPageLoaded.
     */
    private fun onFilterChanged(page: Int) {

        if(page == 1){
            selectedProductIds.value = emptySet()
        }

        val isAllSelected = uiState.isSelectedAll.value
        if(isAllSelected) {
            viewModelScope.launch {
                events.emit(CollectionRoute.ProductPageLoaded)
            }
        }

    }


    /** 我创建的收藏夹 */
    private fun createCreatedFoldersFlow() =
        combine(
            Pager(
                config = PagingConfigs.createConfig(itemsOnScreen = 6),
                pagingSourceFactory = {
                    createCreatedFoldersPagingData()
                }
            ).flow.cachedIn(viewModelScope),
            selectedFolderIds
        ) { data, ids ->

            data.filter { !ids.contains(it.id) }
        }.cachedIn(viewModelScope)


    /**
     * Each new source reports its loaded pages to onFolderListLoaded.
     */
    private fun createCreatedFoldersPagingData()  =
        CollectedFoldersResource(
        onPageLoaded = ::onFolderListLoaded
    )


    /**
     * Same page-1 reset as the product list, plus refreshing the sort tab names from info, which
     * may be null.
     */
    private fun onFolderListLoaded(page: Int, info: CollectedFolderListInfo?) {

        if(page == 1){

            selectedFolderIds.value = emptySet()

            folderList.updateSortTabNames(info)
        }

    }

    /** 已关注文件夹 */
    private fun createCollectedFoldersFlow() =
        Pager(
            config = PagingConfigs.createConfig(itemsOnScreen = 6),
            pagingSourceFactory = {
                createCollectedFoldersPagingData()
            }
        ).flow.cachedIn(viewModelScope)


    private fun createCollectedFoldersPagingData() =
        FollowedCollectedFoldersResource(
            onPageLoaded =  ::onCollectedFolderListLoaded
        )

    /**
     * This list has no hidden-id set, so page 1 only refreshes the sort tab names.
     */
    private fun onCollectedFolderListLoaded(
        page: Int,
        info: CollectedFolderListInfo?
    ) {
        if(page == 1) {
            folderList.updateSortTabNames(info)
        }
    }


    /** 收藏的作品 */
    private fun createArtworkItemsFlow():  Flow<PagingData<ArtworkItem>> = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 12),
        pagingSourceFactory = ::createArtworkPagingSource
    ).flow.cachedIn(viewModelScope)


    /**
     * Keyset paging: sinceId is null for the first page and afterwards holds the last liked
     * artwork id returned by the previous response.
     */
    private fun createArtworkPagingSource() =
        object : StringKeyPagingSource<ArtworkItem>() {

        override suspend fun loadPageSince(
            sinceId: String?,
            pageSize: Int
        ): LoadResult<String, ArtworkItem> {

            val response = unwrapResult(
                CollectionApi.getLikedWorks(pageSize = pageSize, lastLikedArtworkId = sinceId)
            )

            // A response without data yields an empty page, and the cache update below then
            // receives an empty list.
            val likes = response.data?.artworks ?: emptyList()

            // The like status of each loaded artwork is written to the shared repository before
            // the items are built.
            ArtworksRepository.updateCache( // 更新本地收藏列表
                newList = likes.map {
                    ArtworkLocalStatus(id = it.id, liked = it.liked, likeCountDescription = it.likeCountDescription)
                }
            )

            val artworkItems = likes.toItemStates(likeIconConfig = null)

            // The next key comes from lastLikedArtworkId; pagingKey receives the whole response
            // data.
            return createPage(data = artworkItems, sinceId = response.data?.lastLikedArtworkId, pagingKey = response.data!!)
        }
    }


    /**
     * Toasts go through the event flow, so the UI decides how to show them.
     */
    private suspend fun sendMessage(message: String) {

        events.emit(CollectionRoute.ShowToastRoute(message))
    }



    /**
     * Emits RouteToHome in viewModelScope.
     */
    fun routeToWishListDetailPage() {

        viewModelScope.launch{
            events.emit(CollectionRoute.RouteToHome)
        }

    }

    fun routeToPeltaDex() {

        viewModelScope.launch{
            events.emit(CollectionRoute.RouteToPeltaDex)
        }

    }

    /**
     * On success the ids are merged into the hidden set, so the combined product flow drops them
     * at once without reloading.
     */
    suspend fun removeFromCollectedProduct(productIds: List<String>){

        uiState.setLoadingDialogShown(true)

        when(val res = CollectionApi.batchUnfollowGoods(productIds)){

            is OkResponse -> {

                val selectedProducts = selectedProductIds.value.toMutableSet()

                selectedProducts.addAll(productIds)

                selectedProductIds.value = selectedProducts

                sendMessage("取消收藏成功")
            }

            is AlertResult -> {

                sendMessage(res.message)
            }
        }

        uiState.setLoadingDialogShown(false)

    }


    /**
     * Mirrors collect: on success the folder id is appended to cacheCancelledProducts and no route
     * is emitted.
     */
    suspend fun cancelCollected(folderId: String) {

        uiState.setLoadingDialogShown(true)

        when(val res = CollectedFolderRepository.cancelFollowFolder(folderId)){

            is OkResponse -> {

                sendMessage(AppContext.appContext.getString(R.string.cancel_collect_success))

                val removeFolders = uiState.cacheCancelledProducts.value.toMutableList()

                removeFolders.add(folderId)

                uiState.cacheCancelledProducts.value = removeFolders
            }
            is AlertResult -> {

                sendMessage(res.message)
            }
        }

        uiState.setLoadingDialogShown(false)

    }


    suspend fun checkFolderPermission(){

        uiState.setLoadingDialogShown(true)

        // Any non-Ok result counts as not permitted.
        val folderPermitted = when(val res = UserPermissionApi.fetchUserPermission(scene = FeatureKey.PRODUCT_FOLDER)) {

            is OkResponse -> res.data!!.permissions.productFolder!!.passCheck

            else -> false
        }

        val folderTab = if (folderPermitted) SearchTab.FOLDER else null  //文件夹权限

        // The folder tab is placed second, and only with permission. The list is never empty, so
        // index 0 always exists.
        uiState.tabs.value = listOfNotNull(SearchTab.PRODUCT, folderTab, SearchTab.ARTIST, SearchTab.WORK, SearchTab.COMMISSION)
            .map { Tab(it.id, it.tabLabel) }

        // Every call resets the current tab to the first one, PRODUCT.
        uiState.currentTab.value = uiState.tabs.value[0]

        uiState.setLoadingDialogShown(false)

    }


    /**
     * The dialog is shown synchronously before the coroutine starts and hidden inside it after the
     * request finishes.
     */
    fun cleanUpUnpublishedProductsForCollectedProduct(){

        /** 未上架产品失效清理 */

        uiState.setLoadingDialogShown(shouldShow = true)

        viewModelScope.launch {

            when (val res = CollectionApi.unfollowOfflineGoods()) {

                is ApiResponse2 -> {

                    // An ApiResponse2 result routes back to the product tab; a FailureResult shows
                    // its message. Other result types emit nothing.
                    events.emit(CollectionRoute.RouteToTab(SearchTab.PRODUCT.id))
                }
                is FailureResult -> {

                    sendMessage(res.message)
                }
            }
            uiState.setLoadingDialogShown(shouldShow = false)
        }

    }

    companion object
}
