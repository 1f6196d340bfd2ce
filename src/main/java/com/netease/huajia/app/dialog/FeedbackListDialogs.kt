package com.netease.huajia.app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import common.CommonStrings
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog as appLoadingDialog

/*
 * The app's dialogs under the names the feedback list and detail call them by.
 */

/** Shown while [visibleState] holds: [title] with one button reading [message], which closes it and calls [buttonCallback]. */
@Composable
fun baseAlertDialog(visibleState: MutableState<Boolean>, title: String, message: String, buttonCallback: () -> Unit) {
    if (!visibleState.value) return
    basicAlertDialog(
        title = title,
        onDismiss = { visibleState.value = false },
        positiveText = message,
        onPositiveClicked = {
            visibleState.value = false
            buttonCallback()
        },
    )
}

/** The app's loading dialog, shown while [visibleState] is true. */
@Composable
fun showLoadingDialog(visibleState: Boolean) {
    appLoadingDialog(visibleState)
}

/** As the feedback detail calls it: [title] and [message] with two buttons while [show] holds; either button closes it. */
@Composable
fun baseAlertDialog(
    show: MutableState<Boolean>,
    title: String,
    message: String,
    positiveText: String,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    if (!show.value) return
    basicAlertDialog(
        title = title,
        description = AnnotatedString(message),
        onDismiss = { show.value = false },
        positiveText = positiveText,
        onPositiveClicked = {
            show.value = false
            onPositiveClick()
        },
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeClicked = {
            show.value = false
            onNegativeClick()
        },
    )
}
