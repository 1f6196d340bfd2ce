/*
 * Shows a confirm-only alert with an empty title and the given description. Confirming runs
 * onPositive and then closes through setShowToFalse; dismissing only closes it.
 */
package order.abort.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog

@Composable
fun AbortNeedCheckDialog(
    description: String,
    onPositive: () -> Unit,
    setShowToFalse: () -> Unit
) {
    basicAlertDialog(
        title = "",
        description = AnnotatedString(description),
        onDismiss = setShowToFalse,
        positiveText = stringResource(AbortStrings.abortNeedCheckConfirm),
        onPositiveClicked = {
            onPositive()
            // 直接消失
            setShowToFalse()
        },
    )
}
