package billpay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.billpay.BillPayViewModel
import app.billpay.BillPayViewModel.CloseReason
import app.dialog.showLoadingDialog
import app.pay3.PayChannel
import app.repository2.EventBus
import pay.payResultMissingDialogWithFlag
import pay.paySuccessDialog

/**
 * Hosts every bill-pay dialog and the observers that drive them, all reading one shared
 * dialogState from the view model.
 */
@Composable
fun BillPayDialogBlock(
    viewModel: BillPayViewModel,
) {
    val context = LocalContext.current
    val dialogState = viewModel.dialogState

    val lifecycleOwner = LocalLifecycleOwner.current
    // 监听生命周期事件，回到前台时按需检查账单状态
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                val payChannel = viewModel.bill?.payMethod?.methodType

                // 非支付宝支付且仍处于支付状态时，check一次账单状态
                if (payChannel != PayChannel.ALIPAY && viewModel.payingState) {
                    viewModel.checkBillStatus()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Any event on the shared bus is treated as a newly added bank card: the pending stage option
    // is cleared, so the pay dialog closes.
    LaunchedEffect(Unit) {
        EventBus.getSharedEvents().collect {
            viewModel.dismissBillPayDialog(CloseReason.BANK_ADD_SUCCESS)
            dialogState.stagePayOption = null
        }
    }

    showLoadingDialog(dialogState.isPaying) {
        viewModel.setDialogVisible(false)
    }

    paySuccessDialog(
        shouldShow = dialogState.isShowPaySuccessDialog,
        setShouldShowToFalse = {
            dialogState.isShowPaySuccessDialog = false
        },
        onConfirmClicked = {
            dialogState.isShowPaySuccessDialog = false
            viewModel.onPaySuccessfullyConfirm()
        },
        tip = dialogState.paySuccessfullyTip
    )

    payResultMissingDialogWithFlag(
        shouldShow = dialogState.isPaymentSucceeded,
        setShouldShowToFalse = { dialogState.isPaymentSucceeded = false },
        hasPayed = {
            // 返回当前直接检查状态
            viewModel.checkBillStatus()
        },
        continuePay = {
            viewModel.payOrCreateBill(context)
        }
    )

    // The stage pay sheet (billPayDialog, billpay/BillPayDialogKt) is not in the build yet: a pending stagePayOption shows nothing.

    // Keyed on Unit, so the collector starts once per composition. It is not rebuilt when context
    // changes.
    LaunchedEffect(Unit) {
        viewModel.events.collect(PayResultCollector(context, viewModel))
    }
}
