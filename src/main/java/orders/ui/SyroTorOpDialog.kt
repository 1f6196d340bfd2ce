/*
 * Draws the loading, cancel, refund and delivery-confirmation dialogs from the basic-ops view
 * model's state. Each close goes to the matching hide call, and each confirm goes to the matching
 * order action with the composition's context.
 */
package orders.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.dialog.showLoadingDialog
import app.syrotor.SyroTorBasicOpViewModel

@Composable
fun Content(opViewModel: SyroTorBasicOpViewModel) {
    val context = LocalContext.current

    // Dismissing the loading dialog clears the loading flag in the view model.
    showLoadingDialog(opViewModel.isLoading, onDismiss = { opViewModel.setLoading(false) })

    CancelOrderDialog(
        visible = opViewModel.isCancelVisible,
        enabled = opViewModel.needAddImePadding,
        setShouldShowToFalse = {
            opViewModel.hideCancel()
        },
        onCancelConfirmed = { reason ->
            opViewModel.cancelOrder(context , reason)
        }
    )

    // needAddImePadding sets both the cancel dialog's enabled and this dialog's cancelable value.
    RefundDialog(
        visible = opViewModel.isRefundVisible ,
        cancelable = opViewModel.needAddImePadding,
        setShouldShowToFalse = {
            //关闭dialog
            opViewModel.hideRefund()
        },
        onRefundConfirmed = {reason ->
            opViewModel.refundOrder(context ,reason )
        }
    )

    // goodsList is read through .value during composition, so the dialog gets the list as it
    // stands then.
    ConfirmDeliveryDialog(
        visible = opViewModel.isDeliveryVisible,
        setShouldShowToFalse = {
            opViewModel.hideDelivery()
        },
        goodsInfo= opViewModel.goodsList.value,
        onConfirmClicked = {
            opViewModel.confirmDelivery(context)
        }
    )
}
