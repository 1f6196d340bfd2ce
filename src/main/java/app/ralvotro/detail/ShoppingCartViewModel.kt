/*
 * Holds the shopping cart screen's state in Compose snapshot state: the loaded cart payload,
 * per-goods counts, the selection, locally hidden deleted ids and the deletion dialog request.
 * Loading fills the counts and re-resolves the selection from the server data. Count edits all
 * share one PendingUpdate record, which allows one goods at a time, sends at most one request per
 * 500 ms and rolls back to the count before the burst on failure. Reloading cancels any pending
 * count job.
 */
package app.ralvotro.detail

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.physical.api.PhysicalCartApi
import com.netease.huajia.R
import com.netease.huajia.physical_base.model.ShoppingCartGoods
import com.netease.huajia.physical_base.model.ShoppingCartPayload
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import physical.goods.api.GoodsApi

class ShoppingCartViewModel : ViewModel() {

    /**
     * Shared record of the count edit in flight: which goods, its job, the count to restore on
     * failure, and when the last request was sent.
     */
    class PendingUpdate {
        var goodsId: String? = null
        var job: Job? = null
        var count: Int? = null
        var timestamp: Long? = null // SystemClock.elapsedRealtime

        companion object
    }

    val deleting = mutableStateOf(false)

    private fun setDeleting(show: Boolean) {
        this.deleting.value = show
    }

    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    val refreshing: MutableState<Boolean> = mutableStateOf(false)

    data class DataToShowDeletionDialog(val goods: ShoppingCartGoods, val restoreCountToOneWhenCancel: Boolean)

    val deletionDialog: MutableState<DataToShowDeletionDialog?> = mutableStateOf(null)

    private val payload = mutableStateOf<ShoppingCartPayload?>(null)
    val shippingFreeThreshold: Long?
        get() = payload.value?.extras?.freeShippingThresholdPriceCents

    /**
     * Ids deleted on the server without refetching the cart; visibleGoods hides them from the
     * payload.
     */
    private val deletedGoodsIds = mutableStateListOf<String>()

    val visibleGoods: List<ShoppingCartGoods>
        get() {
            return (payload.value?.goods?.filter {
                !deletedGoodsIds.contains(it.id)
            }) ?: listOf()
        }

    suspend fun deleteGoods(
        context: Context,
        goods: ShoppingCartGoods,
        onFailed: () -> Unit = {},
    ) {
        setDeleting(true)
        when (val it = PhysicalCartApi.deleteCartItems(listOf(goods.id))) {
            is OkResponse -> {
                deletedGoodsIds.add(goods.id)
                selectedGoods.remove(goods)
            }

            is AlertResult -> {
                showToast(context, it.message)
                onFailed()
            }
        }
        setDeleting(false)
    }

    suspend fun loadShoppingCartDetail(context: Context) {
        // Cancelling here keeps a delayed count edit from writing over the counts refilled from
        // the server below.
        pendingUpdate.job?.cancel()
        // A null payload marks the first load, which drives loadState; later loads drive
        // refreshing and report errors by toast instead.
        val isFirstLoad = payload.value == null
        if (!isFirstLoad) {
            refreshing.value = true
        }
        when (val it = GoodsApi.getShoppingCart()) {
            is OkResponse -> {
                val data = it.data
                payload.value = data
                payload.value?.goods?.associate { it.id to it.count }
                    ?.let {
                        goodsCounts.clear()
                        goodsCounts.putAll(it)
                    }
                // Keep only previously selected goods that are still present and available
                val previousSelectedGoods = selectedGoods.toList()
                selectedGoods.clear()
                previousSelectedGoods.forEach { selected ->
                    data.goods.find { it.id == selected.id && it.available }
                        ?.let {
                            selectedGoods.add(it)
                        }
                }
                if (isFirstLoad) {
                    loadState.value = LoadState.LOADED
                }
            }

            is AlertResult -> {
                if (isFirstLoad) {
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    errorMessage.value = it.message
                } else {
                    showToast(context, it.message)
                }
            }
        }
        if (!isFirstLoad) {
            refreshing.value = false
        }
    }

    val selectedGoods = mutableStateListOf<ShoppingCartGoods>()

    val goodsCounts: SnapshotStateMap<String, Int> = mutableStateMapOf()

    fun setGoodsSelected(
        updatedGoods: ShoppingCartGoods,
        isToSelect: Boolean,
    ) {
        if (isToSelect) selectedGoods.add(updatedGoods) else selectedGoods.remove(updatedGoods)
    }

    private val pendingUpdate = PendingUpdate()

    fun updateGoodsCount(
        context: Context,
        goods: ShoppingCartGoods,
        count: Int?,
    ) {
        val stock = goods.sku.stock
        // A null stock counts as 0, so any positive count is rejected for it. With stock 3, a
        // count of 4 only shows a toast.
        if (count != null && count > (goods.sku.stock ?: 0)) {
            val message = context.getString(R.string.goods_count_exceeds_stock, stock.toString())
            showToast(context, message)
            return
        }
        // An empty or zero count asks for deletion instead of sending an update. The row shows 0
        // meanwhile, and the flag tells the dialog to put 1 back on cancel.
        if (count == null || count == 0) {
            deletionDialog.value =
                DataToShowDeletionDialog(goods = goods, restoreCountToOneWhenCancel = true)
            goodsCounts[goods.id] = 0
            return
        }
        // Only one goods' count may be updated at a time
        pendingUpdate.job?.let {
            // While another goods' request is still active, this edit is refused rather than
            // queued.
            if (it.isActive && pendingUpdate.goodsId != null && pendingUpdate.goodsId != goods.id) {
                showToast(context, context.getString(R.string.other_goods_count_updating))
                return
            }
        }
        val previousCount = goodsCounts[goods.id] ?: 0
        pendingUpdate.goodsId = goods.id
        // The baseline is taken only on the first edit of a burst. Example: from 2, editing to 3
        // then 4 keeps baseline 2, so a failed request for 4 restores 2.
        if (pendingUpdate.count == null) pendingUpdate.count = previousCount
        // Cancelling the previous job means only the last count of a quick burst is sent.
        pendingUpdate.job?.cancel()
        pendingUpdate.job = viewModelScope.launch {
            goodsCounts[goods.id] = count
            // Send at most one request every 500 ms
            val delayDuration = 500L - (
                SystemClock.elapsedRealtime() - (pendingUpdate.timestamp ?: 0)
                )
            if (delayDuration > 0) delay(delayDuration)
            pendingUpdate.timestamp = SystemClock.elapsedRealtime()
            when (val it =
                PhysicalCartApi.editCartItemCount(goods.id, count)) {
                is AlertResult -> {
                    goodsCounts[goods.id] = pendingUpdate.count ?: previousCount
                    pendingUpdate.count = null
                    showToast(context, it.message)
                }

                is OkResponse -> {
                    // A confirmed count clears the baseline so the next edit takes a fresh one
                    // from goodsCounts.
                    pendingUpdate.count = null
                }
            }
            // Clearing the id lets edits to other goods pass the check above.
            pendingUpdate.goodsId = null
        }
    }

    companion object
}
