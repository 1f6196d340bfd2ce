/*
 * Holds Compose state for a price history page, filled by initPage from one price history request.
 * It keeps one boolean selection flag for each history entry. On failure it stores a retryable
 * state and the message, and earlier entries and flags are left untouched.
 */
package app.order.detail

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.abort2.StoreOrderApi
import com.netease.huajia.product_order_detail.model.OrderPriceHistoryPayloads

class ProductPriceHistoryPageState {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    val selectionStates = mutableStateListOf<Boolean>()
    var historyList = mutableStateOf(listOf<OrderPriceHistoryPayloads.History>())
        private set
    val loadingMore = mutableStateOf(false)

    suspend fun initPage(orderId: String?) {
        // A null order id returns at once and keeps the state at LOADING.
        if (orderId == null) return
        when (val res = StoreOrderApi.getPriceHistory(orderId)) {
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = res.message
            }

            is OkResponse -> {
                loadState.value = LoadState.LOADED
                // Null histories become an empty list, so no selection flags are added.
                historyList.value = res.data!!.histories ?: listOf()
                // One false flag is added per history entry. The list is cleared first,
                // so the flags always match the entries.
                selectionStates.clear()
                selectionStates.addAll(List(historyList.value.size) { false })
            }
        }
    }
}
