/*
 * Loads an order's timeline entries into Compose state. getOrderTimelines fetches by id and routes
 * the outcome through updateState. Because their setters are private, updateState is the only way
 * outside code can change loadState and errorMessage.
 */
package app.projectdetail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import commission.api.CommissionApi
import com.netease.huajia.orders_base.model.OrderTimelinePayload

class ProjectTimeLineState {
    var loadState by mutableStateOf(LoadState.LOADING)
        private set
    var errorMessage by mutableStateOf("")
        private set
    val timelines = mutableStateOf<List<OrderTimelinePayload.OrderTimeLine>>(emptyList())
    val refreshing = mutableStateOf(false)

    /**
     * A null argument leaves that field unchanged, so updateState(LoadState.LOADED) keeps any
     * earlier error message.
     */
    fun updateState(loadableState: LoadState? = null, errorMessage: String? = null) {
        loadableState?.let { loadState = it }
        errorMessage?.let { this.errorMessage = it }
    }

    suspend fun getOrderTimelines(orderId: String?) {
        // A null orderId returns at once and leaves every field as it was.
        val result = CommissionApi.getOrderTimeline(orderId ?: return)
        when (result) {
            is OkResponse -> {
                timelines.value = result.data?.orderTimelines ?: emptyList()
                updateState(LoadState.LOADED)
            }

            is AlertResult -> {
                updateState(LoadState.ERROR_CAN_BE_RETRIED, result.message)
            }
        }
    }
}
