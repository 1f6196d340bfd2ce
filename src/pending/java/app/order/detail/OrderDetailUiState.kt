package app.order.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.orders_base.model.OrderFile

/** The order detail's dialog and sheet flags, as its view model and pages set them. */
class OrderDetailUiState {
    val showLoading: MutableState<Boolean> = mutableStateOf(false)
    val showPaySuccess: MutableState<Boolean> = mutableStateOf(false)
    val showPayResultUnknown: MutableState<Boolean> = mutableStateOf(false)
    val showAbortTip: MutableState<Boolean> = mutableStateOf(false)
    val abortTipMessage: MutableState<String> = mutableStateOf("")
    val showDalvoViaDialog: MutableState<Boolean> = mutableStateOf(false)
    val showAcceptOrderDialog: MutableState<Boolean> = mutableStateOf(false)
    val showAcceptOrderTip: MutableState<Boolean> = mutableStateOf(false)
    val showCancelOrderDialog: MutableState<Boolean> = mutableStateOf(false)
    val showTerminateOrderDialog: MutableState<Boolean> = mutableStateOf(false)
    val showRejectOrderDialog: MutableState<Boolean> = mutableStateOf(false)
    val showCreateDeadlineDialog: MutableState<Boolean> = mutableStateOf(false)
    val showDeadlineRequestDialog: MutableState<Boolean> = mutableStateOf(false)
    val showUploadTimeoutDialog: MutableState<Boolean> = mutableStateOf(false)
    val showUploadFileSheet: MutableState<Boolean> = mutableStateOf(false)
    val fileActionTarget: MutableState<OrderFile?> = mutableStateOf(null)
    val topEndIconClicked: MutableState<Boolean> = mutableStateOf(false)
}
