/*
 * Asks whether to leave bidding through basicAlertDialog. It holds no visibility state, so the
 * caller decides when to compose it.
 */
package app.product.auction

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import com.netease.huajia.R
import androidx.compose.ui.text.AnnotatedString

@Composable
fun ConfirmExitBidContent(
    onConfirmClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The positive still_bid button calls onConfirmClicked, so confirming means keep bidding.
    // exit_bid is only the negative text.
    basicAlertDialog(
        title = stringResource(R.string.cancel_subscribe_confirm),
        description = AnnotatedString(stringResource(R.string.exit_bid_confirm_containt)),
        positiveText = stringResource(R.string.still_bid),
        negativeText = stringResource(R.string.exit_bid),
        onPositiveClicked = onConfirmClicked,
        onDismiss = onDismiss,
    )
}
