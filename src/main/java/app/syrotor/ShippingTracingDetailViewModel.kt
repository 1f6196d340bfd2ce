/*
 * Loads the shipping-tracing details for one order and exposes them as Compose state.
 * initLaunchArgs must run before loadShippingTracingDetail, which reads the stored order id and
 * calls OrderApi.getShippingInfo in viewModelScope. It then maps the response onto payload, status
 * and message.
 */
package app.syrotor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.physical_orders.model.ShippingTracingDetailPayload
import com.netease.huajia.physical_orders.ui.ShippingTracingDetailActivity
import kotlinx.coroutines.launch
import physical.orders.api.OrderApi

class ShippingTracingDetailViewModel : ViewModel() {
    /**
     * Set only by initLaunchArgs; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var launchArgs: ShippingTracingDetailActivity.TracingArgs

    var status by mutableStateOf(LoadState.LOADING)
    var message by mutableStateOf("")

    val flagState = ToggleHolder()

    var payload by mutableStateOf<ShippingTracingDetailPayload?>(null)

    fun initLaunchArgs(launchArgs: ShippingTracingDetailActivity.TracingArgs) {
        this.launchArgs = launchArgs
    }

    fun loadShippingTracingDetail() {
        viewModelScope.launch {
            val id = launchArgs.orderId
            val result = OrderApi.getShippingInfo(id)
            when (result) {
                is OkResponse -> {
                    // Payload is assigned before status switches to LOADED, so UI that reacts to
                    // LOADED already finds the data present.
                    payload = result.data!!
                    status = LoadState.LOADED
                }

                is AlertResult -> {
                    // An alert response leaves payload unchanged and exposes the server message
                    // for the retryable error state.
                    status = LoadState.ERROR_CAN_BE_RETRIED
                    message = result.message
                }
            }
        }
    }

    class ToggleHolder {
        private val enabled = mutableStateOf(false)
        fun isEnabled() = enabled.value
    }
}
