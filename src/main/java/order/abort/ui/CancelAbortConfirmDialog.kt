/*
 * Shows a title-only confirmation for cancelling an abort. Its cancel label is shared with the
 * other abort dialogs, and dismissing it runs onNegativeClicked just as the cancel button does.
 */
package order.abort.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog

// 撤销
@Composable
fun CancelAbortConfirmDialog(
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit
) {
    basicAlertDialog(
        title = stringResource(AbortStrings.cancelAbortTitle),
        positiveText = stringResource(AbortStrings.cancelAbortConfirm),
        negativeText = stringResource(AbortStrings.abortConfirmCancel),
        onPositiveClicked = onPositiveClicked,
        onNegativeClicked = onNegativeClicked,
        onDismiss = onNegativeClicked,
    )
}
