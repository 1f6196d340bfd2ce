/*
 * Shows a prompt through baseAlertDialog while the caller's shouldShow state is true. It hands the
 * positive click straight to onPositiveClicked.
 */
package notificationdialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import strings.CommonStrings

@Composable
fun NotificationPermissionTipDialog(
    shouldShow: MutableState<Boolean>,
    onPositiveClicked: () -> Unit
) {
    // The body text and positive label are fixed literals, and only the negative label comes from
    // a string resource.
    baseAlertDialog(
        shouldShow = shouldShow,
        dialogContentText = AnnotatedString("\u6253\u5f00\u63a8\u9001\u6743\u9650\u540e\uff0c\u624d\u80fd\u6536\u5230\u5fc3\u613f\u5355\u5546\u54c1\u53d8\u52a8\u76f8\u5173\u7684\u6d88\u606f\u63d0\u9192\u3002"),
        dialogPositiveButtonText = "\u53bb\u8bbe\u7f6e",
        onDialogPositiveButtonClicked = onPositiveClicked,
        dialogNegativeButtonText = stringResource(CommonStrings.negativeButtonText)
    )
}
