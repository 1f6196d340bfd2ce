/*
 * Wraps baseAlertDialog to show the real-name authentication prompt, with a go button calling
 * onPositiveClicked and a cancel button.
 */
package io

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import auth.AuthStrings
import common.CommonStrings

@Composable
fun showTipDialog(
    shouldShow: MutableState<Boolean>,
    onPositiveClicked: () -> Unit,
    onDismissDialog: () -> Unit = {},
) {
    // The cancel click handler is empty, so onDismissDialog is the only callback here that
    // receives the caller's dismissal handling.
    baseAlertDialog(
        isShowDialog = shouldShow,
        text = AnnotatedString(stringResource(AuthStrings.need_real_name_auth)),
        positive = stringResource(AuthStrings.go),
        onPositiveClicked = onPositiveClicked,
        dismiss = stringResource(CommonStrings.cancel),
        onDismissClicked = {},
        onDismissDialog = onDismissDialog
    )
}
