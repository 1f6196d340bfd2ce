/*
 * Wraps BaseAlertDialog as a confirmation prompt. The caller's shouldShown state is passed through
 * as its visibility, and onSuccess is called only from the confirm action.
 */
package product.management.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.BaseAlertDialog
import common.CommonStrings

@Composable
fun EditSubmitConfirmDialog(
    shouldShown: MutableState<Boolean>,
    onSuccess: () -> Unit
) {
    // The title and confirm labels are fixed literals, while the cancel label is resolved through
    // stringResource.
    BaseAlertDialog(
        shown = shouldShown,
        title = "确定发布新的修改吗",
        confirmText = "发布",
        cancelText = stringResource(CommonStrings.cancel),
        onConfirm = { onSuccess() }
    )
}
