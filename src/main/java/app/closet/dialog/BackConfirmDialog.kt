/*
 * Shows a confirmation alert before leaving a page whose unsaved edits would be lost, and routes
 * the confirm, cancel and dismiss actions to the caller's callbacks.
 */
package app.closet.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import common.CommonStrings

/**
 * onCancel defaults to calling onDismiss, so the cancel button acts like dismissing unless the
 * caller passes a separate handler.
 */
@Composable
fun BackConfirmDialog(
    onConfirmClicked: () -> Unit,
    onDismiss: () -> Unit,
    onCancel: () -> Unit = { onDismiss() },
) {
    basicAlertDialog(
        title = "确认返回吗？",
        description = AnnotatedString("请确认是否要返回上一页，已编辑内容将不会保存。"),
        onDismiss = onDismiss,
        positiveText = "确认",
        onPositiveClicked = onConfirmClicked,
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeClicked = onCancel,
    )
}
