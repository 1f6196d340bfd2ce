package app.product.auction

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import anonymity.AnonymityMode
import app.common.formatCurrencyValue
import app.dialog.basicAlertDialog
import app.product.ProductStrings
import common.CommonStrings
import productdetail.AuctionProductState

/**
 * The bid's confirmation that `AuctionDialogUI` opens from the bid input (no file holds it), written from that caller in
 * its plainest form: the bid in yuan and the preview's confirm text; confirming sends [dialogState]'s price and anonymity,
 * and either button closes it.
 */
@Composable
fun AuctionBidConfirmDialog(
    dialogState: AuctionProductState.AuctionBidConfirmDialogState,
    onConfirm: (Long, AnonymityMode) -> Unit,
    onDismiss: () -> Unit,
) {
    if (!dialogState.shouldShow) return
    basicAlertDialog(
        title = "${stringResource(ProductStrings.bid)} ¥${formatCurrencyValue(dialogState.bidPriceCents)}",
        description = dialogState.confirmDialogText?.content?.takeIf { it.isNotEmpty() }?.let { AnnotatedString(it) },
        onDismiss = onDismiss,
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveClicked = {
            onConfirm(dialogState.bidPriceCents, dialogState.anonymousStatus)
            onDismiss()
        },
        negativeText = stringResource(CommonStrings.cancel),
    )
}
