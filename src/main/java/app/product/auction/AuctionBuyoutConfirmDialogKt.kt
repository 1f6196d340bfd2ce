/*
 * Asks the user to confirm an auction buyout with a basic alert dialog that has a localized title,
 * description, confirm label and common cancel label. The positive button calls onConfirmClicked,
 * and dismissal calls onDismiss.
 */
package app.product.auction

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import com.netease.huajia.R
import common.CommonStrings

@Composable
fun AuctionBuyoutConfirmDialog(onConfirmClicked: () -> Unit, onDismiss: () -> Unit) {
    basicAlertDialog(
        title = stringResource(R.string.auction_buyout_double_check),
        description = AnnotatedString(stringResource(R.string.auction_buyout_double_check_desc)),
        positiveText = stringResource(R.string.auction_buyout_confirm),
        negativeText = stringResource(CommonStrings.cancel),
        onPositiveClicked = onConfirmClicked,
        onDismiss = onDismiss,
    )
}
