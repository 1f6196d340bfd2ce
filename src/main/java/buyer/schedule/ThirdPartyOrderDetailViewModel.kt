/*
 * Backs an order detail screen. It loads the schedule config and the order detail through
 * OffsiteOrderApi, and it can update the order's status or delete the order. Results land in
 * Compose-observable UiState fields, while one-shot messages go out through the events flow. Call
 * setOrderId before any other call, because every API request uses the stored id. loadData is
 * suspending and runs in the caller's coroutine, whereas the update and delete calls launch in
 * viewModelScope.
 */
package buyer.schedule

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.offsite.OffsiteOrderApi
import com.netease.huajia.schedule.model.ThirdPartyOrderConfig
import com.netease.huajia.schedule.model.ThirdPartyOrderDetail
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow

class ThirdPartyOrderDetailViewModel : ViewModel() {

    class UiState {
        var loadStatus by mutableStateOf(LoadState.LOADING)
        var errorMessage by mutableStateOf("")
        var loadingVisible by mutableStateOf(false)
        var retryAvailable by mutableStateOf(false)
        var updating by mutableStateOf(false)
        var deleting by mutableStateOf(false)
        var config by mutableStateOf<ThirdPartyOrderConfig?>(null)
        var orderDetail by mutableStateOf<ThirdPartyOrderDetail?>(null)

        /**
         * Returns the config option whose value equals the order's current status. It returns null
         * when the config or detail has not loaded yet, or when no option matches.
         */
        fun getSelectedStatusOption() =
            config?.orderStatusOptions?.firstOrNull { it.value == orderDetail?.status }
    }

    /**
     * Stays an empty string until setOrderId is called.
     */
    private var orderId: String = ""

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    val uiState = UiState()

    sealed interface UiEvent {
        data class SendToast(val msg: String) : UiEvent

        data class RouteToEditingPage(val orderDetail: ThirdPartyOrderDetail) : UiEvent
    }

    /**
     * Emitting never suspends here. Once three events are waiting for a collector, newer ones are
     * dropped. With no replay, an event emitted while nothing is collecting is lost.
     */
    val events = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    private fun setLoading(shouldShow: Boolean) {
        uiState.loadingVisible = shouldShow
    }

    /**
     * Launches a coroutine so that non-suspending code can call it.
     */
    private fun showToast(msg: String) {
        viewModelScope.launch {
            events.emit(UiEvent.SendToast(msg))
        }
    }

    fun deleteOrder() {
        setLoading(true)
        viewModelScope.launch {
            // 执行删除
            val deleteResult = OffsiteOrderApi.deleteOffsiteOrder(orderId)
            when (deleteResult) {
                is OkResponse -> {
                    // Only a successful delete sets this flag. The loading indicator is cleared
                    // below in both outcomes.
                    uiState.deleting = true
                }

                is AlertResult -> {
                    showToast(deleteResult.message)
                }
            }
            setLoading(false)
        }
    }

    suspend fun loadData(toInitialize: Boolean) {
        // 并发获取配置和订单详情
        val (configResponse, orderDetailResponse) = coroutineScope {
            val deferredConfig = async { OffsiteOrderApi.getScheduleParams() }
            val deferredDetailResult = async { OffsiteOrderApi.getOffsiteOrderDetail(orderId) }
            Pair(deferredConfig.await(), deferredDetailResult.await())
        }

        // A failed config request takes precedence and discards the detail response. For example,
        // a config alert with a successful detail leaves orderDetail unchanged.
        when (configResponse) {
            is OkResponse -> {
                // The !! throws if a successful response carries null data.
                uiState.config = configResponse.data!!.thirdPartyOrderConfig

                when (orderDetailResponse) {
                    is OkResponse -> {

                        uiState.orderDetail = orderDetailResponse.data!!.order
                        // On a first load, outcomes go to loadStatus. On a refresh, existing
                        // content stays and failures only show a toast.
                        if (toInitialize) {
                            uiState.loadStatus = LoadState.LOADED
                        }
                    }

                    is AlertResult -> {
                        if (toInitialize) {
                            uiState.loadStatus = LoadState.ERROR_CAN_BE_RETRIED
                            uiState.errorMessage = orderDetailResponse.message
                        } else {
                            showToast(orderDetailResponse.message)
                        }
                    }
                }
            }

            is AlertResult -> {
                if (toInitialize) {
                    uiState.loadStatus = LoadState.ERROR_CAN_BE_RETRIED
                    uiState.errorMessage = configResponse.message
                } else {
                    showToast(configResponse.message)
                }
            }
        }
    }

    fun updateOrderStatus(statusOption: ThirdPartyOrderConfig.OrderStatusOption) {
        setLoading(true)
        viewModelScope.launch {
            when (val response =
                OffsiteOrderApi.updateOffsiteOrderStatus(orderId, statusOption.value)) {
                is OkResponse -> {
                    // The local copy changes only after the server accepts the new status. If no
                    // detail has loaded yet, orderDetail stays null.
                    uiState.orderDetail =
                        uiState.orderDetail?.copy(status = statusOption.value)
                }

                is AlertResult -> {
                    showToast(response.message)
                }
            }
            setLoading(false)
        }
    }

}
