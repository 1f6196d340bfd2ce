/*
 * Asks whether to update the translation, using a title chosen by the caller. Choosing not to
 * update runs onNotUpdateClicked and then sets shouldShow to false itself. The update action is
 * passed on unchanged.
 */
package product.listing.dialog

import app.dialog.baseAlertDialog
import app.listing.StringIds
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

@Composable
fun ReTranslationConfirmDialog(
    shouldShow: MutableState<Boolean>,
    title: String,
    onUpdateClicked: () -> Unit,
    onNotUpdateClicked: () -> Unit,
) {
    baseAlertDialog(
        shouldShow = shouldShow,
        title = title,
        positiveButtonText = stringResource(StringIds.reTranslationUpdate),
        positiveAction = onUpdateClicked,
        negativeButtonText = stringResource(StringIds.reTranslationNotUpdate),
        negativeAction = {
            onNotUpdateClicked()
            shouldShow.value = false
        }
    )
}
