/*
 * Shows a title-only confirmation for rejecting an abort, with its own title and confirm texts.
 * The cancel text is shared, and dismissing runs onNegativeClicked, the same as cancel.
 */
package order.abort.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog

// 拒绝
@Composable
fun RejectAbortConfirmDialog(
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit
) {
    basicAlertDialog(
        title = stringResource(AbortStrings.rejectAbortTitle),
        positiveText = stringResource(AbortStrings.rejectAbortConfirm),
        negativeText = stringResource(AbortStrings.abortConfirmCancel),
        onPositiveClicked = onPositiveClicked,
        onNegativeClicked = onNegativeClicked,
        onDismiss = onNegativeClicked,
    )
}
