/*
 * Shows a confirm/cancel alert that compares an order's original and proposed completion times,
 * with the deadline's difference text on a third line in the theme's onSurface colour. The caller
 * owns visibility through showState and reacts through onConfirm and onCancel.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.dialog.baseAlertDialog
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.product_order_detail.model.OrderDeadline
import common.CommonStrings

@Composable
fun DeadlineEditorConfirmDialog(
    showState: MutableState<Boolean>,
    deadline: OrderDeadline?,
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    // With no deadline nothing is composed, and showState is left as it is.
    if (deadline == null) return
    // Deadlines are stored in seconds, the formatter expects milliseconds
    val formattedOld = TimeFormatter.formatDateTime(deadline.originalDeadlineTsSeconds * 1000L, false, false, false)
    // The 1000L factor makes the product a Long, so 1,700,000,000 seconds becomes
    // 1,700,000,000,000 ms without overflow.
    val formattedNew = TimeFormatter.formatDateTime(deadline.newDeadlineTsSeconds * 1000L, false, false, false)
    val text = buildAnnotatedString {
        append("原完成时间：$formattedOld")
        append("\n")
        append("新完成时间：$formattedNew")
        append("\n")
        withStyle(SpanStyle(color = AppTheme.colors.onSurface)){
            append(deadline.deadlineDiffText)
        }
    }
    // Dismissing the dialog outside its buttons runs no callback.
    baseAlertDialog(
        show = showState,
        title = "确认订单完成时间",
        content = text,
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveCallBack = onConfirm,
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = onCancel,
        onDismissCallBack = {}
    )
}
