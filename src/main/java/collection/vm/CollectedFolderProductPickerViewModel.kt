/*
 * Backs a picker where the user selects products and adds them either to the wish list or to one
 * folder. Screen state is a Compose MutableState that is replaced with copies, so each setter
 * reads the current value and changes one field. initialize should run first to supply the folder
 * id and other starting values. Two cached pagers supply product lists, one from
 * CollectedProductsResource and one from browsing history. toggleProductSelection builds the id
 * list that addProducts submits, and one-off toasts go out through a small shared flow.
 */
package collection.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.layout.Tab
import app.collection.api.CollectionApi
import app.model.Defaults
import app.network.ApiResponse2
import app.network.FailureResult
import app.paging.PagingConfigs
import app.product.model.ProductItemState
import app.product.model.toItemStates
import com.netease.huajia.collection.model.CollectedProductsPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import products.ui.ProductInfoItemType

class CollectedFolderProductPickerViewModel : ViewModel() {
    private val uiState: MutableState<CollectedFolderProductPickerUIState> = mutableStateOf(CollectedFolderProductPickerUIState())
    val state: CollectedFolderProductPickerUIState
        get() = uiState.value

    /**
     * Emits never suspend: with three extra buffer slots and DROP_OLDEST, a fourth pending event
     * discards the oldest one. With no subscriber, an event is dropped at once because nothing is
     * replayed.
     */
    private val events = MutableSharedFlow<ProductPickerEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<ProductPickerEvent> = events.asSharedFlow()

    /**
     * Guards initialize so that only its first call replaces the state.
     */
    private var initialized = false

    /**
     * The factory lambda runs on each invalidation to create a fresh source. cachedIn keeps loaded
     * pages in viewModelScope, so collecting again reuses them instead of reloading.
     */
    val primaryPagingFlow = Pager(
        PagingConfigs.createConfig(8)
    ) {
        createPrimaryPagingSource()
    }.flow.cachedIn(viewModelScope)

    private fun createPrimaryPagingSource(): PagingSource<Int, ProductItemState> {
        return CollectedProductsResource()
    }

    val historyPagingFlow = Pager(
        PagingConfigs.createConfig(12)
    ) {
        createHistoriesPagingSource()
    }.flow.cachedIn(viewModelScope)

    private fun createHistoriesPagingSource(): PagingSource<Int, ProductItemState> {
        return HistoriesPagingSource()
    }

    private fun setUiState(value: CollectedFolderProductPickerUIState) {
        uiState.value = value
    }

    private fun setLoading(shouldShow: Boolean) {
        setUiState(state.copy(showLoadingDialog = shouldShow))
    }

    suspend fun addProducts() {
        setLoading(true)
        // Defaults.NOTHING as folder id means the wish list itself rather than a named folder.
        val result = if (state.folderId == Defaults.NOTHING) {
            app.collection.api2.CollectionApi.addProductsToDesire(state.selectedProductIds)
        } else {
            app.collection.api2.CollectionApi.addProductsToFolder(
                state.folderId!!,
                state.selectedProductIds
            )
        }
        // Success sets submitSuccess and toasts a fixed text. A failure only toasts result.message
        // and leaves submitSuccess unchanged.
        when (result) {
            is ApiResponse2 -> {
                setUiState(state.copy(submitSuccess = true))
                sendEvent(ProductPickerEvent.ShowToast("操作成功"))
            }

            is FailureResult -> {
                sendEvent(ProductPickerEvent.ShowToast(result.message))
            }
        }
        // Runs after either branch, and setLoading copies the current state, so the submitSuccess
        // set above is kept.
        setLoading(false)
    }

    fun initialize(initUIState: CollectedFolderProductPickerUIState) {
        if (initialized) {
            return
        }
        setUiState(initUIState)
        initialized = true
    }

    /**
     * Deselecting removes the id if it is present. Selecting appends it only when it is absent, so
     * ids stay unique and follow selection order. For example, [a] with (b, true) gives [a, b],
     * and a repeated (b, true) changes nothing.
     */
    fun toggleProductSelection(productId: String, isToSelect: Boolean) {
        val selectedIds = state.selectedProductIds.toMutableList()
        if (!isToSelect) {
            selectedIds.remove(productId)
        } else if (!selectedIds.contains(productId)) {
            selectedIds.add(productId)
        }
        setUiState(
            state.copy(
                selectedProductIds = selectedIds
            )
        )
    }

    suspend fun sendEvent(event: ProductPickerEvent) {
        events.emit(event)
    }

    fun selectTab(tab: Tab) {
        setUiState(state.copy(currentTab = tab))
    }

    /**
     * Fetches browsing history pages, maps the payload's products with
     * ProductInfoItemType.SALES_DESCRIPTION, and hands them to createPage with the requested page
     * number.
     */
    private class HistoriesPagingSource :
        EmptyAwarePageSource<ProductItemState>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int
        ): LoadResult<Int, ProductItemState> {
            val data = unwrapResult(
                result = CollectionApi.getBrowsingHistories(
                    page = page,
                    pageSize = pageSize
                )
            ).data as CollectedProductsPayload?
            return createPage(
                data = data?.products.toItemStates(
                    ProductInfoItemType.SALES_DESCRIPTION
                ),
                currentPage = page
            )
        }
    }
}
