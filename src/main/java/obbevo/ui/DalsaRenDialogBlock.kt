/*
 * Renders the order-payment dialogs from the uiState of OrderPayViewModel and sends user actions
 * back to that view model. The loading, pay-success and result-missing dialogs are composed on
 * every pass, and their visibility comes from state flags. The pay-method dialog is composed only
 * when a stage option, the preview info and a service fee type all exist. Callbacks go through
 * private helpers that either clear a visibility flag or launch work in the composition scope to
 * emit events, re-check status or start payment.
 */
package obbevo.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.showLoadingDialog
import app.order.pay.OrderPayViewModel
import app.order.pay.DalsaRenUIState
import app.order.pay.BaseMessageData
import app.pay3.PayChannel
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pay.paySuccessDialog
import pay.payResultMissingDialogWithFlag
import pay.ui.SelectedPayMethod

@Composable
fun DalsaRenDialogBlock(
    payViewModel: OrderPayViewModel = viewModel()
) {
    // Coroutines launched on this scope are cancelled when the block leaves composition, so
    // pending pay calls stop with it.
    val scope = rememberCoroutineScope()
    val uiState = payViewModel.uiState

    showLoadingDialog(uiState.showLoadingDialog)
    paySuccessDialog(
        shouldShow = uiState.showPaySuccessDialog,
        setShouldShowToFalse = {
            hideDialogFlag(payViewModel)
        },
        onConfirmClicked = {
            hideDialogAndStartPay(payViewModel, scope)
        },
        tip = "画师即将开始项目"
    )
    // hasPayed re-checks the order status, while continuePay retries payment with the bill held in
    // the current uiState.
    payResultMissingDialogWithFlag(
        shouldShow = uiState.showPayResultMissingDialog,
        setShouldShowToFalse = {
            hideSheet(payViewModel)
        },
        hasPayed = {
            reloadOrder(payViewModel)
        },
        continuePay = {
            submitOrderPay(scope, uiState, payViewModel)
        }
    )

    val projectOrderInfo = uiState.projectOrderPreviewInfo

    // Falls back to the first stage option until one is chosen; an empty list gives no option.
    val selectPayOption = uiState.selectedStagePayOption ?: projectOrderInfo?.stagePayOptions?.firstOrNull()
    val serviceFeeType = projectOrderInfo?.project?.serviceFeeType

    // If any of the three values is missing, the pay dialog is not composed at all, whatever
    // showOrderPayDialog says.
    if (selectPayOption != null && projectOrderInfo != null && serviceFeeType != null) {
        val payDialogParam = PayDialogParam(
            payPriceCents = selectPayOption.payPriceCents,
            payRate = selectPayOption.payRate,
            priceCents = selectPayOption.priceCents,
            serviceFeeCents = selectPayOption.serviceFeeCents,
            couponName = projectOrderInfo.privilegeCoupon?.name,
            serviceFeeType = serviceFeeType
        )

        DalsaRenDialog(
            shouldShow = uiState.showOrderPayDialog,
            payMethods = projectOrderInfo.payMethods,
            param = payDialogParam,
            isNodeFee = projectOrderInfo.project?.stages?.size != 1,
            order = uiState.payAccount,
            onPayClicked = { method ->
                onPayMethodSelected(scope, payViewModel, selectPayOption, method)
            },
            setShouldShowToFalse = {
                closePayMethodSheet(payViewModel)
            },
        )
    }
}

private fun hideDialogFlag(viewModel: OrderPayViewModel) {
    viewModel.setPendingVisible(false)
}

/**
 * Clears the pending flag first, then emits ShowPayResult from a coroutine on the given scope.
 */
private fun hideDialogAndStartPay(viewModel: OrderPayViewModel, scope: CoroutineScope) {
    viewModel.setPendingVisible(false)
    scope.launch {
        viewModel.emitEvent(BaseMessageData.ShowPayResult)
    }
}

private fun hideSheet(viewModel: OrderPayViewModel) {
    viewModel.setBannerVisible(false)
}

private fun reloadOrder(viewModel: OrderPayViewModel) {
    viewModel.checkOrderStatus()
}

/**
 * Uses the uiState captured at composition; when its bill is null, nothing is paid.
 */
private fun submitOrderPay(scope: CoroutineScope, uiState: DalsaRenUIState, viewModel: OrderPayViewModel) {
    scope.launch {
        uiState.bill?.let { viewModel.payOrder(it) }
    }
}

/**
 * 支付方式选择
 */
private fun onPayMethodSelected(
    scope: CoroutineScope,
    viewModel: OrderPayViewModel,
    option: ProjectOrderPreviewInfo.StagePayOption,
    method: SelectedPayMethod
) {
    // The method is recorded before branching. A balance payment emits PayBalance with the
    // option's price in cents (for example 5000 for 50.00). Other channels create the order for
    // the chosen stage option.
    scope.launch {
        viewModel.selectPayMethod(method)
        if (method.payMethod.methodType == PayChannel.E_PAY_BALANCE) {
            // 余额支付
            viewModel.emitEvent(BaseMessageData.PayBalance(option.payPriceCents))
        } else {
            viewModel.selectedApplyAndCreateOrder(method.payMethod.methodType, option)
        }
    }
}

private fun closePayMethodSheet(viewModel: OrderPayViewModel) {
    viewModel.setSheetVisible(false)
}
