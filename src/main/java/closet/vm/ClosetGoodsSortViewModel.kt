/*
 * Loads every goods item of one closet, page by page, into the shared sort state, then submits the
 * chosen order back through ShowcaseApi. setSortArgs must run first, because both loading and
 * submitting read closetId. Messages reach the UI as toast events on the events flow.
 */
package closet.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import com.netease.huajia.closet.model.ClosetGoods
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import showcase.api.ShowcaseApi

/** 柜子排序 ViewModel。 */
class ClosetGoodsSortViewModel : ViewModel() {

    companion object

    private var closetId = ""
    var sortTypeId: String? = null
        private set

    /**
     * Stores the arguments; sortTypeId stays readable outside this class.
     */
    fun setSortArgs(closetId: String, sortTypeId: String?) {
        this.closetId = closetId
        this.sortTypeId = sortTypeId
    }

    val uiState = ClosetGoodsSortUIState()

    private fun setShowLoadingDialog(shouldShow: Boolean) {
        uiState.showLoadingDialog.value = shouldShow
    }

    /**
     * Uses the sortTypeId argument, not the stored property. When isInitialized is true, progress
     * and errors go to loadableState and the result also becomes originalGoodsList; otherwise only
     * the loading dialog and toasts are used.
     */
    suspend fun loadGoodsList(isInitialized: Boolean, sortTypeId: String?) {
        if (isInitialized) uiState.loadableState.value = LoadState.LOADING
        else setShowLoadingDialog(true)

        val allGoods = mutableListOf<ClosetGoods>()
        var page = 1
        while (true) {
            // Asks for 500 items per page and fetches pages 1, 2, 3 and onward until hasMore is
            // false.
            when (val result = ShowcaseApi.listGoods(closetId, sortTypeId, 500, page)) {
                is OkResponse -> {
                    val payload = result.data!!
                    allGoods.addAll(payload.goods)
                    if (!payload.hasMore) break
                    page++
                }
                is AlertResult -> {
                    if (isInitialized) {
                        uiState.loadableErrMsg.value = result.message
                        uiState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                    } else {
                        setShowLoadingDialog(false)
                        showToast(result.message)
                    }
                    // Leaves goodsList untouched, so a failed reload keeps the previous list.
                    return
                }
            }
        }
        uiState.goodsList.clear()
        // Removes duplicate ids across pages and keeps the first one, so [a, b, b, c] becomes [a,
        // b, c].
        uiState.goodsList.addAll(allGoods.distinctBy { it.id })

        if (isInitialized) {
            // toList copies the list, so later reordering of goodsList leaves this baseline
            // unchanged.
            uiState.originalGoodsList.value = uiState.goodsList.toList()
            uiState.loadableState.value = LoadState.LOADED
        } else setShowLoadingDialog(false)
    }

    fun submitGoodsList() {
        setShowLoadingDialog(true)
        viewModelScope.launch {
            val goodsIdList = uiState.goodsList.map { it.id }

            // Sends ids in the current on-screen order; the loading dialog is hidden after either
            // outcome.
            when (val result = ShowcaseApi.reorderGoods(closetId, goodsIdList)) {
                is ApiResponse2 -> {
                    uiState.updateSortSuccessful.value = true
                    showToast("提交成功")
                }
                is FailureResult -> { showToast(result.message) }
            }
            setShowLoadingDialog(false)
        }
    }

    /**
     * Buffers up to 3 uncollected events and drops further emits instead of suspending; with no
     * collector, events are not kept.
     */
    val events: MutableSharedFlow<ClosetGoodsSortEvent> = MutableSharedFlow(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    private fun showToast(message: String) {
        viewModelScope.launch {
            events.emit(ClosetGoodsSortEvent.ShowToast(message))
        }
    }
}
