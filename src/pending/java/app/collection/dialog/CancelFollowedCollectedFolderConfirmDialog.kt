/*
 * Confirmation alert for cancelling a followed collected folder. Confirming calls
 * onCancelFollowedCollectedClicked, and both the cancel button and a dismiss request call
 * onDismiss. It keeps no visibility state of its own, so the caller composes it only while it
 * should show.
 */
package app.collection.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import common.CommonStrings
import product.ProductMessage

@Composable
fun showCancelFollowedCollectedFolderConfirmDialog(onCancelFollowedCollectedClicked: () -> Unit, onDismiss: () -> Unit) {
    basicAlertDialog(
        title = stringResource(ProductMessage.delete_a_cart),
        cancelText = stringResource(CommonStrings.cancel),
        confirmText = stringResource(CommonStrings.confirm),
        onConfirmClicked = onCancelFollowedCollectedClicked,
        onCancelClicked = onDismiss,
        onDismissRequest = onDismiss,
    )
}
