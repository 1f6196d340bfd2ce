/*
 * Shows the notification permission prompt as a base alert dialog with the message text and
 * confirm and cancel buttons, passing the caller's callbacks through unchanged.
 */
package notification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import app.notification.NotificationStrings
import common.CommonStrings

@Composable
fun NotificationPermissionApplyDialog(
    visible: Boolean,
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // The state is keyed on visible, so a new visible value from the caller replaces whatever the
    // dialog state held before.
    val dialogVisible = remember(visible) { mutableStateOf(visible) }
    baseAlertDialog(
        showState = dialogVisible,
        content = AnnotatedString(stringResource(NotificationStrings.permissionApplyMessage)),
        positiveText = stringResource(CommonStrings.confirm),
        negativeText = stringResource(CommonStrings.cancel),
        onPositiveClick = onPositiveClicked,
        onNegativeClick = onNegativeClicked,
        onDismiss = onDismiss
    )
}
