/*
 * Backs a screen for managing the goods in one closet. Goods are paged from ClosetGoodsSource and
 * filtered against the ids in selectionState.removedGoodsIdsInLocal. Each newly loaded first page
 * also prunes the current selection. initialize sets the closet and sort used by sources created
 * afterwards. deleteGoods and the closet-selector callbacks report back through the loading-dialog
 * flag, toasts and Refresh events on eventChannel.
 */
package closet.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import app.network.ApiResponse2
import app.network.FailureResult
import app.paging.PagingConfigs
import com.netease.huajia.closet.model.ClosetGoods
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import product.listing.ViewEvent
import showcase.api.ShowcaseApi

class ClosetGoodsManagementViewModel : ViewModel() {

    enum class BatchAction {
        COPY, MOVE, DELETE
    }
    val selectionState = ClosetGoodsManagementUIState()
    companion object

    /**
     * Read by the Pager factory only when a new ClosetGoodsSource is created, so initialize
     * affects sources built after it runs.
     */
    private var closetId: String = ""
    private var goodsSortTypeId: String? = null



    // Events only, no states
    val eventChannel = MutableSharedFlow<ViewEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    // All available batch actions
    val batchActions = listOf(BatchAction.COPY, BatchAction.MOVE, BatchAction.DELETE)

    val closets: MutableState<ClosetListSelectorDialogViewModel?> = mutableStateOf(null)

    /**
     * combine re-filters the cached pages whenever removedGoodsIdsInLocal emits, so a locally
     * removed id disappears without a reload.
     */
    val goodsFlow: Flow<PagingData<ClosetGoods>> = combine(
        Pager(PagingConfigs.createConfig(18)) {
            ClosetGoodsSource(
                closetId = closetId,
                sortTypeId = goodsSortTypeId,
                onDataLoaded = { page, payload ->
                    // On the first page, keep only selections that are still present in the loaded goods
                    if (page == 1) {
                        // Example: selected ids {a, b} and page 1 holding [a, c] leaves the
                        // selection as {a}.
                        val currentIds = payload.goods.map { it.id }
                        val validSelectedIds = selectionState.selectedGoodsIds.filter { currentIds.contains(it) }
                        // Cleared and refilled in place, so the same collection object stays in
                        // selectionState.
                        selectionState.selectedGoodsIds.clear()
                        selectionState.selectedGoodsIds.addAll(validSelectedIds)
                    }
                }
            )
        }.flow.cachedIn(viewModelScope),
        selectionState.removedGoodsIdsInLocal
    ) { pagingData, removedIds ->
        pagingData.filter {
            !removedIds.contains(it.id)
        }
    }.cachedIn(viewModelScope)


    // action
    private fun setShouldShow(shouldShow: Boolean) {
        selectionState.showLoadingDialog.value = shouldShow
    }

    private fun showToast(message: String) {
        // With DROP_LATEST, emit does not suspend; events that do not fit the three-slot buffer
        // are discarded.
        viewModelScope.launch {
            eventChannel.emit(ViewEvent.ShowToast(message, false))
        }
    }

    fun deleteGoods() {
        setShouldShow(true)
        viewModelScope.launch {
            // Sends the locally removed ids, not the selected ones; the loading dialog is hidden
            // after either result.
            when (val result = ShowcaseApi.deleteGoods(closetId, selectionState.removedGoodsIdsInLocal.value)) {
                is ApiResponse2 -> {
                    showToast("已从展柜中删除")
                    selectionState.submitModificationSuccessful.value = true
                }
                is FailureResult -> {
                    showToast(result.message)
                }
            }
            setShouldShow(false)
        }
    }

    fun initialize(closetId: String, goodsSortTypeId: String?) {
        this.closetId = closetId
        this.goodsSortTypeId = goodsSortTypeId
        // The selector shares this view model's loading flag; on success it clears the selection
        // and requests a refresh.
        closets.value = ClosetListSelectorDialogViewModel(
            originalClosetId = closetId,
            showLoadingDialog = { shouldShow ->
                setShouldShow(shouldShow)
            },
            onActionSuccess = {
                selectionState.selectedGoodsIds.clear()
                refresh()
            }
        )
    }

    fun refresh() {
        viewModelScope.launch {
            eventChannel.emit(ViewEvent.Refresh)
        }
    }
}
