/*
 * Shows a dialog through baseAlertDialog that asks the user to confirm hiding an artwork, with
 * hide and cancel buttons. The caller owns shouldShow, which decides whether the dialog is
 * visible, and onHideClicked runs when the user confirms.
 */
package app.artworks.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.artworks.StringIds
import app.dialog.baseAlertDialog
import app.res2.TextRes

@Composable
internal fun HideArtworkConfirmDialog(shouldShow: MutableState<Boolean>, onHideClicked: () -> Unit) {
    baseAlertDialog(
        shouldShow = shouldShow,
        title = stringResource(StringIds.hideArtworkTitle),
        text = AnnotatedString(stringResource(StringIds.hideArtworkMessage)),
        confirmButtonText = stringResource(StringIds.hideArtworkConfirm),
        onConfirmClick = onHideClicked,
        dismissButtonText = stringResource(TextRes.cancel),
    )
}
