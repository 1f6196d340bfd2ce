/*
 * Shows the agree-to-abort confirmation, with title, message, confirm and cancel texts taken from
 * AbortStrings. Dismissing the dialog runs onNegativeClicked, the same as pressing cancel, so both
 * ways of closing reach one handler.
 */
package order.abort.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog

// 同意
@Composable
fun AgreeAbortConfirmDialog(
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit,
) {
    basicAlertDialog(
        title = stringResource(AbortStrings.agreeAbortTitle),
        description = AnnotatedString(stringResource(AbortStrings.agreeAbortMessage)),
        positiveText = stringResource(AbortStrings.agreeAbortConfirm),
        negativeText = stringResource(AbortStrings.abortConfirmCancel),
        onPositiveClicked = onPositiveClicked,
        onNegativeClicked = onNegativeClicked,
        onDismiss = onNegativeClicked,
    )
}
