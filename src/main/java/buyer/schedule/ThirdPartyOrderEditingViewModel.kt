/*
 * Holds the form state for importing a new third-party order or editing an existing one, and sends
 * it to the server. init must run first to create the lateinit UiState from the launch arguments.
 * loadOrderConfig then fills the status options and the load state. submitOrder posts the form,
 * using the import call when there is no existing order id and the edit call otherwise. Results
 * reach the screen through the events flow as a toast message and, on success, a Saved event,
 * while the Compose-backed UiState fields drive the form.
 */
package buyer.schedule

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.offsite.OffsiteOrderApi
import com.netease.huajia.schedule.model.ThirdPartyOrderConfig
import com.netease.huajia.schedule.model.ThirdPartyOrderDetail
import com.netease.huajia.schedule.ui.ThirdPartyOrderEditingActivity
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ThirdPartyOrderEditingViewModel : ViewModel() {
    companion object

    /**
     * Set once by init, so a later call on the retained ViewModel, such as from a recreated
     * screen, keeps the current form instead of resetting it.
     */
    private var initialized = false

    /**
     * Reading this before init throws UninitializedPropertyAccessException, so every other method
     * depends on init having run.
     */
    lateinit var uiState: UiState

    /**
     * With no replay, an emission made while nothing collects is lost. With a collector, up to
     * three events wait in the buffer and newer ones are dropped when it is full, so emit does not
     * suspend.
     */
    val events = MutableSharedFlow<Event>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_LATEST)

    fun init(launchArgs: ThirdPartyOrderEditingActivity.LaunchArgs) {
        if (initialized) return

        uiState = UiState(launchArgs.existOrder)
        initialized = true
    }

    /**
     * existOrder sets the mode: null means a new import; otherwise its fields seed the form, and
     * its id and status steer submitOrder and loadOrderConfig.
     */
    class UiState(
        val existOrder: ThirdPartyOrderDetail?
    ) {
        var loadState by mutableStateOf(LoadState.LOADING)
        var remark: String by mutableStateOf("")
        var submitting by mutableStateOf(false)
        var editable by mutableStateOf(false)
        var edited by mutableStateOf(false)
        var flagged by mutableStateOf(false)
        var config by mutableStateOf<ThirdPartyOrderConfig?>(null)
        var selectedOption by mutableStateOf<ThirdPartyOrderConfig.OrderStatusOption?>(null)
        var timeText by mutableStateOf(
            existOrder?.title ?: ""
        )
        var priceText by mutableStateOf(existOrder?.let { formatCurrencyValue(it.priceCents) } ?: "")
        /**
         * Parses priceText into cents and is null when the text does not parse, which keeps
         * isReadyToSubmit false; submitOrder sends this value as salaryCents.
         */
        val timeMillis: Long?
            get() = priceText.toCentsOrNull()
        var buyerName by mutableStateOf(existOrder?.buyerNickname ?: "")
        /**
         * Held in milliseconds converted from the order's seconds, so 86400 becomes 86400000;
         * submitOrder divides by 1000 to send seconds again.
         */
        var timestamp by mutableStateOf(existOrder?.let { it.deadlineTsSecs * 1000 })
        var note by mutableStateOf(existOrder?.note)

        /**
         * True only when a status is chosen, timeText and buyerName are non-empty, priceText
         * parses to cents and a deadline is set; these are the values submitOrder needs, while
         * note may stay null.
         */
        val isReadyToSubmit: Boolean
            get() = selectedOption != null &&
                    timeText.isNotEmpty() &&
                    timeMillis != null &&
                    buyerName.isNotEmpty() &&
                    timestamp != null
    }

    /**
     * submitting doubles as the loading indicator for a save in progress.
     */
    private fun setLoadingVisible(shouldShow: Boolean) {
        uiState.submitting = shouldShow
    }

    /**
     * Emits from its own coroutine so callers need not suspend.
     */
    private fun sendToast(msg: String) {
        viewModelScope.launch {
            events.emit(Event.SendToast(msg))
        }
    }

    /**
     * Suspends on the request, so the caller chooses the scope and can call again to retry after
     * ERROR_CAN_BE_RETRIED.
     */
    suspend fun loadOrderConfig() {
        when (val result = OffsiteOrderApi.getScheduleParams()) {
            is OkResponse -> {
                val config = result.data!!.thirdPartyOrderConfig
                uiState.config = config
                val existOrder = uiState.existOrder
                // An existing order selects the option whose value equals its status; a new order
                // selects the first option marked default. If nothing matches, selectedOption
                // stays null and isReadyToSubmit stays false.
                uiState.selectedOption = config.orderStatusOptions.find { option ->
                    if (existOrder != null) option.value == existOrder.status else option.default == true
                }
                uiState.loadState = LoadState.LOADED
            }
            is AlertResult -> {
                // remark carries the server's message for the error view.
                uiState.remark = result.message
                uiState.loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * Shows the loading state at once, then runs the request in viewModelScope and picks import or
     * edit by whether the existing order has an id.
     */
    fun submitOrder() {
        setLoadingVisible(true)
        viewModelScope.launch {
            val rid = uiState.existOrder?.id
            if (rid == null) {
                val result = OffsiteOrderApi.importOffsiteOrder(
                    orderStatus = uiState.selectedOption?.value ?: return@launch,
                    salaryCents = uiState.timeMillis ?: return@launch,
                    deadlineTsSecs = (uiState.timestamp ?: return@launch) / 1000,
                    title = uiState.timeText,
                    buyerNickname = uiState.buyerName,
                    note = uiState.note
                )

                when (result) {
                    is OkResponse -> {
                        sendToast("订单导入成功")
                        // Saved is emitted only on success; a failure only shows the server's
                        // message as a toast.
                        events.emit(Event.Saved)
                    }
                    is AlertResult -> {
                        sendToast(result.message)
                    }
                }
            } else {
                when (
                    val result = OffsiteOrderApi.editOffsiteOrder(
                        orderId = rid,
                        orderStatus = uiState.selectedOption?.value ?: return@launch,
                        salaryCents = uiState.timeMillis ?: return@launch,
                        deadlineTsSecs = (uiState.timestamp ?: return@launch) / 1000,
                        title = uiState.timeText,
                        buyerNickname = uiState.buyerName,
                        note = uiState.note
                    )
                ) {
                    is OkResponse -> {
                        sendToast("编辑成功")
                        events.emit(Event.Saved)
                    }
                    is AlertResult -> {
                        sendToast(result.message)
                    }
                }
            }
            // Clears the loading state after either outcome of the request.
            setLoadingVisible(false)
        }
    }

    sealed interface Event {
        data class SendToast(val msg: String) : Event
        object Saved : Event
    }
}
