package notification

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import com.netease.huajia.R

/**
 * Explains why the app asks for the notification permission. Either button runs its callback and
 * then closes the dialog through [onDismiss].
 */
@Composable
fun NotificationPermissionApplyDialog(
    visible: Boolean,
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!visible) return
    basicAlertDialog(
        title = stringResource(R.string.notification_permission_title),
        description = AnnotatedString(stringResource(R.string.notification_permission_description)),
        onDismiss = onDismiss,
        positiveText = stringResource(R.string.notification_permission_allow),
        onPositiveClicked = {
            onPositiveClicked()
            onDismiss()
        },
        negativeText = stringResource(R.string.notification_permission_deny),
        onNegativeClicked = {
            onNegativeClicked()
            onDismiss()
        },
    )
}
