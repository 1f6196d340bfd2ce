package com.netease.huajia.app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog as appLoadingDialog

/*
 * The app's dialogs under the names the feedback list calls them by.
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
