package app.collection.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import collection.CollectedItemMessage
import common.CommonStrings

/**
 * Asks to make the folder public before sharing; cancel and outside dismissal both route to
 * onDismiss, so the caller must clear its own show flag there.
 */
@Composable
fun showRequiredPublicToShareDialog(onPublicClicked: () -> Unit, onDismiss: () -> Unit) {
    basicAlertDialog(
        title = stringResource(CollectedItemMessage.required_public_to_share),
        cancelText = stringResource(CommonStrings.cancel),
        confirmText = stringResource(CollectedItemMessage.make_public),
        onConfirmClicked = onPublicClicked,
        onCancelClicked = onDismiss,
        onDismissRequest = onDismiss,
    )
}
