package app.order.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.orders_base.model.OrderFile

/** The order detail's dialog and sheet flags, as its view model, pages and activity set them. */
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
    // The top-end menu's feedback-list prompt (app/order/dialog/QuickActionMenuDialog reads it; no file sets it).
    val showState: MutableState<Boolean> = mutableStateOf(false)

    // The detail activity's own dialogs (its abort-in-progress dialog is showAbortTip above; abortTipShown is the
    // premium service's refund-rate tip).
    val unknownStatusShown: MutableState<Boolean> = mutableStateOf(false)
    val confirmActionShown: MutableState<Boolean> = mutableStateOf(false)
    val buyerNotHandleGuideShown: MutableState<Boolean> = mutableStateOf(false)
    val buyerNotHandleWaitTipsShown: MutableState<Boolean> = mutableStateOf(false)
    val deadlineEditorShown: MutableState<Boolean> = mutableStateOf(false)
    val scheduleSyncedShown: MutableState<Boolean> = mutableStateOf(false)
    val satisfactionSurveyShown: MutableState<Boolean> = mutableStateOf(false)
    val quicklyAbortShown: MutableState<Boolean> = mutableStateOf(false)
    val abortNeedCheckShown: MutableState<Boolean> = mutableStateOf(false)
    val abortTipShown: MutableState<Boolean> = mutableStateOf(false)

    // The bottom bar's 更多 sheet (no file holds it); the price row's price detail.
    val extraActionSheetVisible: MutableState<Boolean> = mutableStateOf(false)
    val urgentDialogVisible: MutableState<Boolean> = mutableStateOf(false)
    val stopCountdownShown: MutableState<Boolean> = mutableStateOf(false)
}
