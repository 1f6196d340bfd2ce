package app.collection.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import app.strings.CommonStrings

@Composable
fun CancelFollowedCollectedFolderConfirmDialog(
    onCancelFollowedCollectedClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Dismissing, tapping outside and cancelling all call onDismiss; only confirm unfollows the
    // folder.
    basicAlertDialog(
        message = "确定取消收藏这个收藏夹吗？",
        onDismissRequest = onDismiss,
        cancelText = stringResource(CommonStrings.cancel),
        onConfirmButtonClicked = onCancelFollowedCollectedClicked,
        confirmText = stringResource(CommonStrings.confirm),
        onCancelButtonClicked = onDismiss,
    )
}
