package dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog

/**
 * An alert with a title, an optional message and a confirm and an optional cancel button, over the
 * app's [basicAlertDialog]. With [dismissOnButtonClick] a button also dismisses the dialog;
 * without it the button's own callback decides.
 */
@Composable
fun BasicAlertDialog(
    title: String,
    onDismissRequest: () -> Unit,
    confirmText: String,
    message: AnnotatedString? = null,
    onConfirm: () -> Unit = {},
    cancelText: String = "",
    onCancel: () -> Unit = {},
    dismissOnButtonClick: Boolean = true,
) {
    basicAlertDialog(
        title = title,
        description = message,
        onDismiss = onDismissRequest,
        positiveText = confirmText,
        onPositiveClicked = {
            onConfirm()
            if (dismissOnButtonClick) onDismissRequest()
        },
        negativeText = cancelText,
        onNegativeClicked = {
            onCancel()
            if (dismissOnButtonClick) onDismissRequest()
        },
    )
}
