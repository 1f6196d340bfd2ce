package notification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.common.CommonStrings
import app.dialog.baseAlertDialog
import app.notification.NotificationStrings

/**
 * The visible state is recreated only when visible changes; a close inside baseAlertDialog leaves
 * it false until the caller passes a new value.
 */
@Composable
fun NotificationPermissionApplyDialog(
    visible: Boolean,
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    val dialogVisible = remember(visible) { mutableStateOf(visible) }
    baseAlertDialog(
        isVisible = dialogVisible,
        text = AnnotatedString(stringResource(NotificationStrings.permissionApplyMessage)),
        positiveButtonText = stringResource(CommonStrings.confirm),
        negativeButtonText = stringResource(CommonStrings.cancel),
        onPositiveClicked = onPositiveClicked,
        onNegativeClicked = onNegativeClicked,
        onDismiss = onDismiss
    )
}
