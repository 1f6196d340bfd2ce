/*
 * Holds the state of a collected-folder detail screen as Compose state. It loads the folder detail
 * and a paged product list, and turns user actions (follow, share, remove, delete, make public,
 * clean up) into API calls. Their results either update the state or go out as one-shot events.
 * Every change goes through setUiState, which swaps the whole immutable state for an edited copy
 * of the current uiState. The paging flow is built once and filtered against a set of removed
 * product ids, so removals hide items without a reload. The folderId and filter used by every
 * request come from the state that initialize installs.
 */
package collection.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.category.ListPage
import app.collection.CollectedFolderRepository
import app.collection.api.CollectionApi
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.model.FilterType
import app.model2.Visibility
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.product.model.ProductItemState
import app.repository2.LoginManager
import app.tracking.EventTracker
import com.netease.huajia.collection.model.CollectedFolderDetail
import com.netease.huajia.collection.model.CollectedProductsPayload
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.products.model.toSaleMode
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class CollectedFolderDetailViewModel : ViewModel() {

    /**
     * Guards initialize so a second call keeps the current state instead of overwriting it.
     */
    private var initialized = false

    /**
     * Backed by Compose mutableStateOf, so composition that reads uiState recomposes whenever a
     * new copy is assigned.
     */
    private val _uiState = mutableStateOf(CollectedFolderDetailUIState())
    val uiState get() = _uiState.value

    /**
     * Stays null until initProductPagingData builds the pager; that null check is what limits the
     * build to once.
     */
    private val _pagingData = mutableStateOf<Flow<PagingData<ProductItemState>>?>(null)
    val pagingData get() = _pagingData.value

    // 已从收藏夹中删除的作品 id，用于过滤分页数据
    private val selectedIds = MutableStateFlow<Set<String>>(setOf())

    /**
     * Holds up to 3 undelivered events and drops the oldest when full, so emit does not suspend.
     * Because replay is zero, events emitted while nobody collects are not kept.
     */
    private val events = MutableSharedFlow<CollectionEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow = events.asSharedFlow()

    fun initialize(initUIState: CollectedFolderDetailUIState) {
        if (initialized) return
        initialized = true
        setUiState(initUIState)
    }

    /**
     * The folder's creator gets a toast. An already-followed folder opens the cancel-follow
     * confirm dialog through setShowSortSheet instead of following again. Otherwise the folder is
     * followed.
     */
    suspend fun checkCollectAllowed() {
        if (uiState.folderDetail?.user?.uid == LoginManager.userAccount) {
            showMessage("无需收藏本人创建的收藏夹")
            return
        }
        if (uiState.folderDetail?.isFollowed == true) {
            setShowSortSheet(true)
            return
        }
        collect()
    }

    /**
     * The checks run in order: a private folder opens the public-required dialog, an empty folder
     * or a rejected folder gets a toast, and only then does the share dialog open. A null
     * productCount (counts not loaded yet) does not block sharing.
     */
    suspend fun checkShareable() {
        if (uiState.folderDetail?.publicStatus == Visibility.PRIVATE) {
            setShowPrivateHint(true)
            return
        }
        if (uiState.productCount != null && uiState.productCount == 0) {
            showMessage("收藏夹为空")
            return
        }
        if (uiState.folderDetail?.isRejected == true) {
            showMessage("不可分享违规下架的收藏夹")
            return
        }
        setShowOpenDialog(true)
    }

    /**
     * Unlike refreshFolderDetail, a failure here sets a retryable error state that carries the
     * message instead of showing a toast, and success marks the screen loaded.
     */
    suspend fun initFolderDetail() {
        when (val result = CollectionApi.getFolderDetail(uiState.folderId)) {
            is OkResponse -> {
                updateFolderDetail(result.data.folderDetail)
                updateShareLink(result.data.extras.shareUrl)
                setLoadState(LoadState.LOADED)
            }
            is AlertResult -> setLoadState(LoadState.ERROR_CAN_BE_RETRIED, result.message)
        }
    }

    /**
     * The raw pager flow is cached first, so its latest PagingData can be combined with
     * selectedIds. Each change to that set re-emits the cached data without the removed ids, and
     * the result is cached again so collectors share it. Example: after ids a and b are removed,
     * both items vanish from the list with no network reload.
     */
    fun initProductPagingData() {
        if (pagingData != null) return
        setPagingData(
            Pager(
                config = PagingConfigs.createConfig(itemsOnScreen = 8),
                pagingSourceFactory = { createProductPager() },
            ).flow.cachedIn(viewModelScope).combine(selectedIds) { data, ids ->
                data.filter { it.product.id !in ids }
            }.cachedIn(viewModelScope)
        )
    }

    /**
     * The pager calls this on every invalidation, so it reads the current filter tab and sort at
     * that moment; a new filter or sort applies only once the source is invalidated. The !! throws
     * if the tab id matches no FilterType.
     */
    private fun createProductPager(): PagingSource<Int, ProductItemState> {
        val folderId = uiState.folderId
        val purchaseStatus =
            FilterType.values().find { it.id == uiState.currentFilterTab.id }!!
        val sortType = uiState.selectedSort
        return CollectedFolderProductsResource(
            folderId = folderId,
            purchaseStatus = purchaseStatus,
            sortType = sortType,
            onSortConfigLoaded = { sortOptions, defaultSort ->
                updateSortOptions(sortOptions, defaultSort)
            },
            onPageLoaded = { page, productsPayload ->
                onProductsLoaded(page, productsPayload)
            }
        )
    }

    /**
     * Called when the source reports its sort config, and it also resets selectedSort to the
     * default each time.
     */
    private fun updateSortOptions(
        sortOptions: List<CollectedProductSortType>,
        defaultSort: CollectedProductSortType
    ) {
        setUiState(
            uiState.copy(
                sortOptions = sortOptions,
                selectedSort = defaultSort,
                defaultSort = defaultSort
            )
        )
    }

    /**
     * Page 1 marks a fresh load: the counts come from that page, and the removed-id filter is
     * cleared because the list now comes from the server after the removals. While select-all is
     * on, the ids of each loaded page are added to the selection, so later pages join it.
     */
    private fun onProductsLoaded(page: Int, productsPayload: CollectedProductsPayload) {
        if (page == 1) {
            setUiState(
                uiState.copy(
                    productCount = productsPayload.productCount,
                    purchasableProductCount = productsPayload.purchasableProductCount
                )
            )
            selectedIds.value = setOf()
        }
        if (uiState.selectedAll) {
            updateSelection(
                productIds = productsPayload.products.map { it.id },
                isToSelect = true
            )
        }
    }

    /**
     * Requests a one-item page with needCount to read only the totals, across all purchase
     * statuses and with no sort. A failure leaves the old counts. It is launched in
     * viewModelScope, so removeProducts does not wait for it.
     */
    private fun refreshProductCounts() {
        viewModelScope.launch {
            when (val result = CollectionApi.getFolderGoods(
                folderId = uiState.folderId,
                purchaseStatus = FilterType.ALL,
                sortType = null,
                needCount = true,
                page = 1,
                pageSize = 1
            )) {
                is OkResponse -> {
                    setUiState(
                        uiState.copy(
                            productCount = result.data.productCount,
                            purchasableProductCount = result.data.purchasableProductCount
                        )
                    )
                }

                is AlertResult -> {}
            }
        }
    }

    private fun setUiState(state: CollectedFolderDetailUIState) {
        _uiState.value = state
    }
    
    private fun setPagingData(pagingData: Flow<PagingData<ProductItemState>>) {
        _pagingData.value = pagingData
    }

    fun setSelectAll(selectedAll: Boolean) {
        setUiState(uiState.copy(selectedAll = selectedAll))
    }

    private fun setLoading(shouldShow: Boolean) {
        setUiState(uiState.copy(showLoadingDialog = shouldShow))
    }

    private suspend fun showMessage(message: String) {
        sendEvent(CollectionEvent.ShowToastEvent(message))
    }

    /**
     * Entering or leaving edit mode always clears select-all and the selection, so each edit
     * session starts empty.
     */
    fun setSelectionVisible(isToOpen: Boolean) {
        setUiState(
            uiState.copy(
                isEditableMode = isToOpen,
                selectedAll = false,
                selectedProductIds = setOf(),
            )
        )
    }

    /**
     * errMsg defaults to empty, so setting a non-error state clears any earlier message.
     */
    fun setLoadState(loadableState: LoadState, errMsg: String = "") {
        setUiState(uiState.copy(loadableState = loadableState, loadableErrMsg = errMsg))
    }

    fun setCurrentFilterTab(tab: HomeTab) {
        setUiState(uiState.copy(currentFilterTab = tab))
    }

    fun setShowOpenDialog(shouldShow: Boolean) =
        setUiState(uiState.copy(showProductFolderShareDialog = shouldShow))

    fun setShowSortSheet(shouldShow: Boolean) =
        setUiState(uiState.copy(showCancelFollowedConfirmDialog = shouldShow))

    fun setShowCollectDialog(shouldShow: Boolean) =
        setUiState(uiState.copy(showManagementDialog = shouldShow))

    fun setShowPrivateHint(shouldShow: Boolean) =
        setUiState(uiState.copy(showRequiredPublicDialog = shouldShow))

    fun setShowPublicHint(shouldShow: Boolean) =
        setUiState(uiState.copy(showSortSelectDialog = shouldShow))

    fun setShowMoreDialog(shouldShow: Boolean) =
        setUiState(uiState.copy(showMoreDialog = shouldShow))

    fun setShowHintDialog(shouldShow: Boolean) =
        setUiState(uiState.copy(showCleanUpUnpublishedProductsTipDialog = shouldShow))

    fun setSortType(sort: CollectedProductSortType) {
        setUiState(uiState.copy(selectedSort = sort))
    }

    private fun updateShareLink(shareLink: String) {
        setUiState(uiState.copy(shareLink = shareLink))
    }

    /**
     * Adds or removes the ids on a copy and then stores the new set, so the previous state object
     * is never mutated; removing absent ids changes nothing. Example: with selection {a, b},
     * productIds [b, c] and isToSelect false, the result is {a}.
     */
    fun updateSelection(productIds: List<String>, isToSelect: Boolean) {
        val updatedSet = uiState.selectedProductIds.toMutableSet().apply {
            if (!isToSelect) {
                removeAll(productIds.toSet())
            } else {
                addAll(productIds)
            }
        }
        setUiState(uiState.copy(selectedProductIds = updatedSet))
    }

    /**
     * Only logs an exposure event for the product, with the collection folder page as its source;
     * a null product does nothing.
     */
    fun shareProduct(context: Context, product: UserProduct?) {
        product?.let {
            EventTracker.logShopExposure(
                context = context,
                productId = it.id,
                productType = it.productType.toSaleMode(),
                comeFromPage = ListPage.COLLECTION_FOLDER,
                modelType = it.modelType,
                hotSupport = it.hotSupport
            )
        }
    }

    suspend fun sendEvent(event: CollectionEvent) {
        events.emit(event)
    }

    /**
     * The ids are captured before the call so they match what was sent. On success they join
     * selectedIds, which hides them from the paged list, and edit mode closes, which clears the
     * selection. On failure the selection stays. Loading is cleared on both paths.
     */
    suspend fun removeProducts() {
        setLoading(true)
        val productIds = uiState.selectedProductIds.toList()
        when (val result = CollectionApi.deleteGoodsFromFolder(uiState.folderId, productIds)) {
            is ApiResponse2 -> {
                refreshProductCounts()
                sendEvent(CollectionEvent.ShowToastEvent("已从收藏夹中删除"))
                // 记录这些已删除的productId，并过滤掉
                val updatedSet = selectedIds.value.toMutableSet().apply {
                    addAll(productIds)
                }
                selectedIds.value = updatedSet
                setSelectionVisible(false)
            }

            is FailureResult -> sendEvent(CollectionEvent.ShowToastEvent(result.message))
        }
        setLoading(false)
    }

    /**
     * On success it sets folderHasDeleted for the screen to react to. The failure branch clears
     * loading and returns early, so loading ends exactly once on each path.
     */
    suspend fun deleteFolder() {
        setLoading(true)
        when (val result = CollectionApi.deleteFolder(uiState.folderId)) {
            is ApiResponse2 -> {
                sendEvent(CollectionEvent.ShowToastEvent("收藏夹已删除"))
                setUiState(uiState.copy(folderHasDeleted = true))
            }
            is FailureResult -> {
                sendEvent(CollectionEvent.ShowToastEvent(result.message))
                setLoading(false)
                return
            }
        }
        setLoading(false)
    }

    /**
     * After a successful follow, the detail is reloaded so isFollowed reflects the server.
     * refreshFolderDetail sets and clears loading itself, so loading is already off before the
     * setLoading(false) that follows it.
     */
    suspend fun collect() {
        setLoading(true)
        when (val result = CollectedFolderRepository.followFolder(uiState.folderId)) {
            is OkResponse -> {
                showMessage("收藏夹收藏成功")
                refreshFolderDetail()
                setLoading(false)
            }
            is AlertResult -> {
                showMessage(result.message)
                setLoading(false)
            }
        }
    }

    suspend fun refreshFolderDetail() {
        setLoading(true)
        when (val result = CollectionApi.getFolderDetail(uiState.folderId)) {
            is OkResponse -> {
                updateFolderDetail(result.data.folderDetail)
                updateShareLink(result.data.extras.shareUrl)
            }
            is AlertResult -> sendEvent(CollectionEvent.ShowToastEvent(result.message))
        }
        setLoading(false)
    }

    /**
     * creatorIsMe is derived from the creator's uid each time the detail is replaced.
     */
    private fun updateFolderDetail(detail: CollectedFolderDetail) {
        setUiState(
            uiState.copy(
                folderDetail = detail,
                creatorIsMe = LoginManager.matchesAccount(uid = detail.user.uid)
            )
        )
    }

    /**
     * Mirrors collect: on success it reloads the detail so isFollowed updates.
     */
    suspend fun cancelCollect() {
        setLoading(true)
        when (val result = CollectedFolderRepository.cancelFollowFolder(uiState.folderId)) {
            is AlertResult -> {
                showMessage(result.message)
                setLoading(false)
            }
            is OkResponse -> {
                showMessage("已取消收藏")
                refreshFolderDetail()
                setLoading(false)
            }
        }
    }

    /**
     * Updates the visibility locally instead of reloading the detail; if folderDetail is still
     * null, the copy stays null.
     */
    suspend fun publicFolder() {
        setLoading(true)
        when (val result = CollectionApi.makeFolderPublic(uiState.folderId)) {
            is ApiResponse2 -> {
                setUiState(
                    uiState.copy(
                        folderDetail = uiState.folderDetail?.copy(
                            publicStatus = Visibility.PUBLIC
                        )
                    )
                )
                sendEvent(CollectionEvent.ShowToastEvent("已将收藏夹设为公开"))
            }
            is FailureResult -> sendEvent(CollectionEvent.ShowToastEvent(result.message))
        }
        setLoading(false)
    }

    /**
     * On success it sends DismissEvent instead of a toast; the product list and counts are not
     * refreshed here.
     */
    suspend fun cleanUpUnpublishedProducts() {
        setLoading(true)
        when (val result = CollectionApi.deleteOfflineGoodsFromFolder(uiState.folderId)) {
            is ApiResponse2 -> {
                sendEvent(CollectionEvent.DismissEvent)
            }
            is FailureResult -> sendEvent(CollectionEvent.ShowToastEvent(result.message))
        }
        setLoading(false)
    }
}
