/*
 * Hosts every publish-time dialog for an auction product from one shared
 * AuctionProductPublishState. Each dialog is composed only while its data field in the state is
 * non-null, and its callbacks clear that field to close it. The pay route comes first, then the
 * publish confirmation, the deposit-payment prompt and the success tip, in that order.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import app.billpay.BillPayRoute
import app.publish.AuctionProductPublishState

@Composable
fun AuctionProductPublishDialogs(
    state: AuctionProductPublishState,
    onCancelPayClicked: () -> Unit,
    onPublishSuccessConfirmClicked: () -> Unit
) {
    // The pay route is composed on every pass, whatever the dialog data fields below hold.
    BillPayRoute(state.payController)
    val confirm = state.publishConfirmDialogData
    if (confirm != null) {
        AuctionPublishConfirm(
            visible = true,
            onDismissRequest = { state.clearPublishConfirmDialogData() },
            reservePrice = confirm.reservePriceCents,
            buyoutPrice = confirm.buyoutPriceCents,
            acceptableDepositCents = confirm.depositCents,
            isSellerNeedToPay = confirm.sellerNeedPay,
            startingTimeMillis = confirm.startingTsMillis,
            endingTimeMillis = confirm.endingTsMillis,
            sellerNeedToPayTip = confirm.tipText,
            onNegativeButtonClicked = confirm.onCancelPublishClicked,
            onPositiveButtonClicked = confirm.onConfirmPublishClicked
        )
    }

    val needPayDialogData = state.needPayDialogData
    if (needPayDialogData != null) {
        // Cancelling notifies the caller and hides the pay controller's confirmation before it
        // clears the prompt data.
        AuctionDepositNeedPayDialog(
            visible = true,
            onContinuePayClicked = {
                needPayDialogData.onContinuePay()
                state.clearNeedPayDialogData()
            },
            onCancelPayClicked = {
                onCancelPayClicked()
                state.payController.hideConfirm()
                state.clearNeedPayDialogData()
            }
        )
    }

    val tipData = state.publishSuccessTipDialogData
    if (tipData != null) {
        val needTipData = tipData.tip
        auctionPublishSuccessfulTip(
            visible = true,
            content = needTipData?.content,
            highlightedTexts = needTipData?.highlights,
            onDismiss = { state.clearPublishSuccessTipDialogData() },
            onConfirmClicked = { hasTipForNextPublish ->
                if (hasTipForNextPublish) {
                    // Suppression is recorded only when the user asks for no tip next time.
                    // Confirming does not clear the tip data; only onDismiss does that.
                    state.setSuccessTipSuppressed(true)
                }
                onPublishSuccessConfirmClicked()
            }
        )
    }
}
