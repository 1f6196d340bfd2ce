/*
 * Alert that asks whether to go on paying the auction deposit. Back presses and taps outside are
 * ignored, so the alert stays up until the caller handles a button and sets visible to false.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import app.listing.StringIds

@Composable
fun AuctionDepositNeedPayDialog(
    visible: Boolean,
    onContinuePayClicked: () -> Unit,
    onCancelPayClicked: () -> Unit,
) {
    // When hidden, the function returns early, so nothing is composed at all.
    if (!visible) return
    basicAlertDialog(
        title = stringResource(StringIds.auctionDepositNeedPayTitle),
        text = AnnotatedString(stringResource(StringIds.auctionDepositNeedPayContent)),
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        positiveText = stringResource(StringIds.auctionDepositContinuePay),
        negativeText = stringResource(StringIds.auctionDepositCancelPay),
        onPositiveClicked = onContinuePayClicked,
        onNegativeClicked = onCancelPayClicked,
    )
}
