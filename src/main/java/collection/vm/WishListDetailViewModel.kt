/*
 * Drives the wish list detail screen: a paged product list filtered and sorted by tabs held in
 * wishListState, plus batch removal, offline clean-up and exposure tracking. Each paging source is
 * built from the current tabs and reports back through callbacks. These callbacks refresh the sort
 * options, the counts and, under select-all, the selection. Removed ids are kept locally and
 * combined with the paged data, so deleted items vanish before the server list reloads, and a
 * fresh first page clears that set.
 */
package collection.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.category.ListPage
import app.common.showToast
import app.model.FilterType
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.product.model.ProductItemState
import app.tracking.EventTracker
import com.netease.huajia.R
import app.collection.api.CollectionApi
import com.netease.huajia.collection.model.CollectedProductsPayload
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.products.model.toSaleMode
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class WishListDetailViewModel : ViewModel() {
    val wishListState = CollectedProductsUiState()

    /**
     * This class never invalidates the pager itself, so a reload happens only through whatever
     * collects these emissions. More than three pending events drop the oldest.
     */
    val refreshEvents = MutableSharedFlow<CollectionUiState>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Ids of products removed locally; they are hidden from the list until the next first page loads
    private val removedProductIds = MutableStateFlow<Set<String>>(setOf())
    /**
     * Filtering reruns on each emission of either flow, so adding an id to removedProductIds hides
     * that item without reloading pages. For example, removed {p2} turns [p1, p2, p3] into [p1,
     * p3]. The combined flow is cached again so collectors share one filtered stream.
     */
    val productListFlow = combine(
        Pager(
            PagingConfigs.createConfig(6)
        ) {
            buildProductListState()
        }.flow.cachedIn(viewModelScope),
        removedProductIds
    ) { paging, removedIds ->
        paging.filter { !removedIds.contains(it.product.id) }
    }.cachedIn(viewModelScope)

    /**
     * Runs for every new source, so the filter and sort tabs are read when the source is created,
     * and a tab change takes effect only after the next refresh. The filter tab is matched to a
     * FilterType by id.
     */
    private fun buildProductListState(): PagingSource<Int, ProductItemState> {
        val filterType = wishListState.selectedFilterTab.value.let {
            FilterType.values().firstOrNull { first ->
                first.id == it.id
            }!!
        }
        val sortType = wishListState.selectedSortTab.value
        return CollectedFolderProductsResource(
            folderId = null,
            purchaseStatus = filterType,
            sortType = sortType,
            onSortConfigLoaded = { sortPref, selectedSort ->
                updateSortOptions(sortPref, selectedSort)
            },
            onPageLoaded = { page, data ->
                onProductsLoaded(page, data)
            }
        )
    }

    /**
     * Replaces the sort choices with the loaded list and makes its selected entry both the current
     * and the default sort, overwriting any tab picked before.
     */
    private fun updateSortOptions(
        sortPref: List<CollectedProductSortType>,
        selectedSort: CollectedProductSortType
    ) {
        wishListState.sortOptions.clear()
        wishListState.sortOptions.addAll(sortPref)
        wishListState.selectedSortTab.value = selectedSort
        wishListState.defaultSortTab.value = selectedSort
    }

    private fun onProductsLoaded(
        page: Int,
        productsPayload: CollectedProductsPayload
    ) {
        // A first page reflects server state after any deletion, so counts come from it and the
        // locally hidden ids are released.
        if (page == 1) {
            wishListState.updateCounts(productsPayload)
            removedProductIds.value = setOf()
        }
        // Under select-all, each newly loaded page's ids join the selection, so items paged in
        // later are selected too.
        if (wishListState.isSelectedAll.value) {
            wishListState.addSelectedProductIds(
                productsPayload.products.map {
                    it.id
                }
            )
        }
    }

    private fun refreshProductCounts() {
        viewModelScope.launch {
            // Requests page 1 with a single item and needCount only to obtain totals. An
            // AlertResult is ignored.
            when (
                val result = CollectionApi.getDesireGoods(
                    purchaseStatus = FilterType.ALL,
                    sortType = null,
                    needCount = true,
                    page = 1,
                    pageSize = 1
                )
            ) {
                is OkResponse -> {
                    wishListState.updateCounts(result.data!!)
                }

                is AlertResult -> {}
            }
        }
    }

    fun cleanUpUnpublishedProducts(context: Context) {
        // Set before launching so the dialog appears at once, and cleared after either outcome.
        wishListState.showLoadingDialog.value = true
        viewModelScope.launch {
            when (val result = CollectionApi.deleteOfflineDesireFolder()) {
                is ApiResponse2 -> {
                    refreshPage()
                }

                is FailureResult -> {
                    showToast(context, result.message)
                }
            }
            wishListState.showLoadingDialog.value = false
        }
    }

    fun refreshPage() {
        viewModelScope.launch {
            refreshEvents.emit(CollectionUiState.Idle)
        }
    }

    fun removeProducts(context: Context) {
        viewModelScope.launch {
            wishListState.showLoadingDialog.value = true
            val productIds =
                wishListState.selectedProductIds
            when (
                val result = app.collection.api2.CollectionApi.removeDesiredProducts(
                    productIds
                )
            ) {
                is OkResponse -> {
                    // Counts refresh in their own coroutine, so the toast and list update don't
                    // wait for them.
                    refreshProductCounts()
                    showToast(context, context.getString(R.string.wish_list_products_removed))
                    wishListState.isEditableMode.value = false
                    // Hides the removed items from the current pages at once, until a refreshed
                    // first page resets the set.
                    removedProductIds.value = removedProductIds.value.toMutableSet().also {
                        it.addAll(productIds)
                    }
                    refreshPage()
                }

                is AlertResult -> {
                    showToast(
                        context,
                        result.message
                    )
                }
            }
            wishListState.showLoadingDialog.value = false
        }
    }

    /**
     * Only logs a shop exposure for the product. A null product does nothing.
     */
    fun openProduct(
        context: Context,
        product: UserProduct?
    ) {
        product?.let {
            EventTracker.logShopExposure(
                context = context,
                productId = it.id,
                productType = it.productType.toSaleMode(),
                comeFromPage = ListPage.WISH_LIST,
                modelType = it.modelType,
                hotSupport = it.hotSupport
            )
        }
    }

    companion object
}
