/*
 * Shows a confirmation alert for a changed order deadline, with the original and new dates plus a
 * highlighted difference text, and passes cancel, confirm and dismiss to the caller.
 */
package app.projectdetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import common.CommonStrings
import dialog.BasicAlertDialog
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.project_detail.model.ProjectOrderDeadline

@Composable
fun ProjectDeadlineEditorConfirmDialog(deadline: ProjectOrderDeadline?, onCancel: () -> Unit = {}, onConfirm: () -> Unit = {}, onDismiss: () -> Unit = {}) {
    // A null deadline renders nothing, so callers can hide the dialog by passing null.
    if (deadline == null) return
    AnnotatedString.Builder().apply {
        // Seconds are multiplied by 1000 before formatting, for example 1700000000 becomes
        // 1700000000000.
        append("原截稿时间：${TimeFormatter.formatDate(deadline.originalDeadlineTsSeconds * 1000)}")
        append("\n")
        append("新截稿时间：${TimeFormatter.formatDate(deadline.newDeadlineTsSeconds * 1000)}")
        append("\n")
        // Only the difference text takes the theme's primary color, and a null difference text
        // adds nothing after the two dates.
        withStyle(
            style = SpanStyle(
                color = AppTheme.colors.primary
            )
        ) {
            append(deadline.deadlineDiffText.orEmpty())
        }
    }.also {
        // The builder's text becomes the message.
        BasicAlertDialog(
            title = "确认订单截稿时间",
            message = it.toAnnotatedString(),
            onDismissRequest = onDismiss,
            cancelText = stringResource(CommonStrings.cancel),
            onCancel = onCancel,
            confirmText = stringResource(CommonStrings.confirm),
            onConfirm = onConfirm
        )
    }
}
