/*
 * Shows an auction rule as a basic alert dialog, with the rule's title as its title and its plain
 * content as the body; the single confirm button calls onConfirm and dismissing calls onDismiss.
 */
package app.product.auction

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import common.CommonStrings
import com.netease.huajia.product_detail.model.BidPreviewPayload

@Composable
fun AuctionBidRuleDialog(
    rule: BidPreviewPayload.NormalTextRule,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    basicAlertDialog(
        title = rule.title,
        description = AnnotatedString(rule.content),
        onDismiss = onDismiss,
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveClicked = onConfirm
    )
}
