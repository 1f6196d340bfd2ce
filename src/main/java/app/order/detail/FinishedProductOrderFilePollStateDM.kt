/*
 * Polls the order detail of the current order with growing delays until shouldPoll reports that no
 * more polling is needed, an attempt limit runs out, or a request fails. Each successful response
 * is passed to onOrderPolled. The result is exposed through status and message as Compose state.
 */
package app.order.detail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.abort2.StoreOrderApi
import app.repository2.ConfigRepository
import com.netease.huajia.product_order_detail.model.OrderDetail
import com.netease.huajia.product_order_detail.model.OrderDetailPayloads
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import orderdetail2.FooterBinding
import kotlin.math.min
import kotlin.math.pow

@Suppress("MemberVisibilityCanBePrivate")
class FinishedProductOrderFilePollStateDM(
    private val getScope: () -> CoroutineScope,
    private val getOrderId: () -> String?,
    private val onOrderPolled: suspend (orderId: String, detail: OrderDetailPayloads) -> Unit,
) {

    companion object

    /**
     * Set to LOADING when a run is launched, and set to LOADED or ERROR_CAN_BE_RETRIED when the
     * run ends.
     */
    var status by mutableStateOf(LoadState.LOADING)

    var message by mutableStateOf("")

    /**
     * Keeps the running loop so that a new start or a cancel can stop it.
     */
    private var pollJob: Job? = null

    fun startPolling(context: Context) {
        // Cancelling first ensures only one loop per instance runs at a time.
        cancelPolling()
        // Without an order id nothing is launched, and status keeps its previous value.
        val orderId = getOrderId() ?: return

        val config = ConfigRepository.androidConfig
        val finishedProductOrderFilePollConfigDM =
            config?.orderConfig?.finishedProductOrderFilePollConfigDM
        val maxAttempts = finishedProductOrderFilePollConfigDM?.maxAttemptsRaw ?: 10
        status = LoadState.LOADING

        pollJob = getScope().launch {
            var attempt = 0
            while (attempt < maxAttempts) {
                // Exponential backoff delay before each polling attempt (initial 1s, factor 1.5, cap 5s)
                val backoffMillis = (1_000L * 1.5.pow(attempt)).toLong()
                // With the default settings the delays are 1000, 1500, 2250 and 3375 ms, then 5062
                // ms is clipped to 5000 ms, and every later wait stays at 5000 ms.
                delay(min(5_000L, backoffMillis))
                when (val result = StoreOrderApi.getOrderDetail(
                    orderId = orderId,
                    timeoutMillis = finishedProductOrderFilePollConfigDM?.apiRequestTimeoutMillisRaw ?: 12_000,
                )) {
                    is OkResponse -> {
                        val payloads = result.data!!
                        // The caller receives every successful response before the stop decision,
                        // including intermediate ones.
                        onOrderPolled(orderId, payloads)
                        if (shouldPoll(payloads.order)) {
                            // Only successful responses count toward maxAttempts.
                            attempt++
                            continue
                        } else {
                            status = LoadState.LOADED
                            return@launch
                        }
                    }

                    is AlertResult -> {
                        // A failed request ends the loop at once without retrying.
                        message = result.message
                        status = LoadState.ERROR_CAN_BE_RETRIED
                        return@launch
                    }
                }
            }
            // Stop after max attempts and surface a retry message
            message = context.getString(FooterBinding.filePollFailedMessage)
            status = LoadState.ERROR_CAN_BE_RETRIED
        }
    }

    fun cancelPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    /**
     * Returning true keeps the loop going, and returning false ends it with LOADED.
     */
    fun shouldPoll(order: OrderDetail): Boolean {
        return false
    }

}
