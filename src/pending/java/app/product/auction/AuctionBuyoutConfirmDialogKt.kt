package app.product.auction

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import app.product.R
import common.CommonStrings

@Composable
fun AuctionBuyoutConfirmDialog(onConfirmClicked: () -> Unit, onDismiss: () -> Unit) {
    basicAlertDialog(
        title = stringResource(R.string.auction_buyout_double_check),
        description = AnnotatedString(stringResource(R.string.auction_buyout_double_check_desc)),
        confirmText = stringResource(R.string.auction_buyout_confirm),
        cancelText = stringResource(CommonStrings.cancel),
        onConfirmClicked = onConfirmClicked,
        onDismiss = onDismiss,
    )
}
