/*
 * Holds Compose state for an order timeline screen, filled by a single suspend fetch:
 * getOrderTimeline either stores a retryable error state with its message, or stores the timeline
 * list and marks the state LOADED.
 */
package app.order.detail

import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.abort2.StoreOrderApi
import com.netease.huajia.orders_base.model.OrderTimelinePayload

class OrderProcessPageState {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    val timelineList = mutableStateOf(listOf<OrderTimelinePayload.OrderTimeLine>())
    val expanded = mutableStateOf(false)

    suspend fun getOrderTimeline(orderId: String?) {
        // A null order id returns at once, so the state stays LOADING.
        if (orderId == null) return
        when (val res = StoreOrderApi.getOrderTimeline(orderId)) {
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = res.message
            }

            is OkResponse -> {
                timelineList.value = res.data!!.orderTimelines ?: listOf()
                loadState.value = LoadState.LOADED
            }
        }
    }
}
