/*
 * Shows a save-or-discard confirmation alert while show is true and composes nothing otherwise, so
 * the caller controls visibility.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import common.CommonStrings

@Composable
fun SortPageClosingConfirmDialog(
    show: Boolean,
    doSave: () -> Unit,
    doNotSave: () -> Unit,
) {
    when{
        show -> basicAlertDialog(
            stringResource(CommonStrings.closingConfirmTitle),
            onDismiss = doNotSave,
            dismissOnClickOutside = false,
            positiveText = stringResource(CommonStrings.save),
            onPositiveClicked = doSave,
            negativeText = stringResource(CommonStrings.doNotSave),
            onNegativeClicked = doNotSave,
        )
    }
}
