/*
 * Shows the abort tip message with a confirm button and a cancel button, tied to showState. Cancel
 * sets showState to false. Confirm only runs onPositive, so the caller decides whether the dialog
 * closes.
 */
package order.abort.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import app.strings.CommonStrings

@Composable
fun AbortTipDialog(
    showState: MutableState<Boolean>,
    onPositive: () -> Unit
) {
    val text = stringResource(AbortStrings.abortTipMessage)
    baseAlertDialog(
        text = AnnotatedString(text),
        showState = showState,
        positiveText = stringResource(AbortStrings.abortTipConfirm),
        onPositiveClicked = onPositive,
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeClicked = {
            // 直接消失
            showState.value = false
        }
    )
}
