/*
 * Asks for confirmation before an upload past the deadline. Confirming calls continueUpload, while
 * the dialog's dismiss callback is wired to modifyDeadline. The caller owns the visibility flag.
 */
package app.artwork3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import orderui.StringResources

@Composable
fun OvertimeTipDialog(
    shouldShow: MutableState<Boolean>,
    modifyDeadline: () -> Unit,
    continueUpload: () -> Unit
) {
    baseAlertDialog(
        shouldShow,
        title = stringResource(StringResources.overtimeTitle),
        subtitle = stringResource(StringResources.overtimeContent),
        onConfirm = continueUpload,
        onConfirmText = stringResource(StringResources.overtimeAction),
        onDismiss = modifyDeadline
    )
}
