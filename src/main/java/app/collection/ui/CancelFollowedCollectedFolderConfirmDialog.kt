/*
 * Shows a confirm alert asking whether to stop collecting this folder. The confirm button calls
 * the cancel-collection callback. The cancel button calls onDismiss, and so does dismissing the
 * dialog.
 */
package app.collection.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import common.CommonStrings

@Composable
fun CancelFollowedCollectedFolderConfirmDialog(
    onCancelFollowedCollectedClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    basicAlertDialog(
        title = "确定取消收藏这个收藏夹吗？",
        onDismiss = onDismiss,
        negativeText = stringResource(CommonStrings.cancel),
        onPositiveClicked = onCancelFollowedCollectedClicked,
        positiveText = stringResource(CommonStrings.confirm),
        onNegativeClicked = onDismiss,
    )
}
