/*
 * Shows an exit-confirmation alert whose title, message and confirm label all come from string
 * resources: dismissing runs the caller's hide callback, and the positive button runs the caller's
 * confirm action.
 */
package app.priceinput

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import androidx.compose.ui.res.stringResource
import app.lanvinix.res.AppString as StringResources

@Composable
fun showConfirmForExit(setShouldShowToFalse: () -> Unit, onConfirmClick: () -> Unit) {
    basicAlertDialog(
        title = stringResource(StringResources.exitTitle),
        onDismiss = setShouldShowToFalse,
        description = AnnotatedString(stringResource(StringResources.exitMessage)),
        positiveText = stringResource(StringResources.exitConfirm),
        onPositiveClicked = onConfirmClick,
    )
}
