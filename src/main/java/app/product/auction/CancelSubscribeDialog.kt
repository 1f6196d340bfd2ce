/*
 * Shows a cancel-subscribe alert through baseAlertDialog, and the caller's shouldShow state
 * controls whether it is visible.
 */
package app.product.auction

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import com.netease.huajia.R

@Composable
fun CancelSubscribeContent(shouldShow: MutableState<Boolean>) {
    // The confirm button runs an empty lambda, and the dismiss button is given empty text.
    baseAlertDialog(
        shouldShow = shouldShow,
        title = stringResource(id = R.string.cancel_subscribe_dialog_title),
        text = AnnotatedString(stringResource(id = R.string.cancel_subscribe_dialog_content)),
        defaultButtonText = stringResource(id = R.string.confirm),
        onDefaultButtonClicked = {},
        dismissButtonText = "",
    )
}
