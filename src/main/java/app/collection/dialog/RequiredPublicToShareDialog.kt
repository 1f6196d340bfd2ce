/*
 * Alert telling the user that an item must be public before it can be shared, and offering to make
 * it public. The positive button calls onPublicClicked, while cancelling and dismissing both call
 * onDismiss. It keeps no visibility state, so the caller decides when to compose it.
 */
package app.collection.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import com.netease.huajia.R.string as CollectedItemMessage
import common.CommonStrings

@Composable
fun showRequiredPublicToShareDialog(onPublicClicked: () -> Unit, onDismiss: () -> Unit) {
    basicAlertDialog(
        title = stringResource(CollectedItemMessage.required_public_to_share),
        negativeText = stringResource(CommonStrings.cancel),
        positiveText = stringResource(CollectedItemMessage.make_public),
        onPositiveClicked = onPublicClicked,
        onNegativeClicked = onDismiss,
        onDismiss = onDismiss,
    )
}
