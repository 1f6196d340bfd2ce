/*
 * Shows an alert about an invalid refund amount, stating the largest amount that can still be
 * refunded. When a node name is given, a line with the buyer-confirmed node, its percent and its
 * amount comes first. Confirm and dismiss both just set showState to false.
 */
package order.abort.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.common.formatCurrency
import app.dialog.baseAlertDialog
import app.strings.CommonStrings

@Composable
fun AbortErrorAmountsDialog(
    showState: MutableState<Boolean>,
    nodeName: String? = null,
    nodePercent: String? = null,
    nodeAmount: Long? = null,
    maxRefundAmount: Long? = null
) {
    val builder = StringBuilder()
    // Only nodeName decides whether the node line appears. A null nodePercent is written as the
    // text null, as in A-null%.
    if (nodeName != null) {
        builder.append("买家已确认的节点：").append(nodeName)
            .append("-").append(nodePercent)
            .append("%").append("（${nodeAmount?.formatCurrency()}）")
            .appendLine()
    }
    // A null maxRefundAmount is likewise appended as the text null.
    builder.append("当前最多可退款金额为").append(maxRefundAmount?.formatCurrency())
    val text = AnnotatedString(builder.toString())
    baseAlertDialog(
        showState = showState,
        title = stringResource(AbortStrings.abortErrorAmountsTitle),
        text = text,
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveClicked = {
            showState.value = false
        },
        onDismiss = {
            showState.value = false
        }
    )
}
