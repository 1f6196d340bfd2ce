package dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog as appBasicAlertDialog

/**
 * The app's [appBasicAlertDialog] under the names the profile pages call it by: [confirmText] is
 * the positive button, [cancelText] the negative one, which like a dismiss calls [onDismissClick].
 */
@Composable
fun basicAlertDialog(
    title: String,
    message: AnnotatedString? = null,
    onDismissClick: () -> Unit,
    confirmText: String,
    onConfirmClick: () -> Unit,
    cancelText: String = "",
) {
    appBasicAlertDialog(
        title = title,
        description = message,
        onDismiss = onDismissClick,
        positiveText = confirmText,
        onPositiveClicked = onConfirmClick,
        negativeText = cancelText,
    )
}
