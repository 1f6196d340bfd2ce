/*
 * Shows a confirm-or-cancel alert for an audit decision. The prompt text is chosen from the
 * decision, and only the positive button runs onConfirmed. Whether the dialog shows is driven by
 * the caller's showState, which is handed straight to baseAlertDialog.
 */
package app.norrinor.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import app.order.audit.AuditDecision
import com.netease.huajia.R as StringRes

@Composable
fun NorriNorConfirmDialog(norriNorStatus: AuditDecision, showState: MutableState<Boolean>, onConfirmed: () -> Unit) {
    // The when has no else branch, so it must cover every AuditDecision value to compile.
    val title = when (norriNorStatus) {
        AuditDecision.REJECT -> "确认拒绝通过标签吗？"
        AuditDecision.AGREE -> "确定审核通过标签吗？"
    }
    baseAlertDialog(
            content = AnnotatedString(title),
            showState = showState,
            negativeText = stringResource(StringRes.string.cancel),
            onNegativeClick = {},
            positiveText = stringResource(StringRes.string.confirm),
            onPositiveClick = onConfirmed,
    )
}
