package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import dialog.BasicAlertDialog

/**
 * An alert shown while [shown] holds true; either button, or a dismiss, sets it back to false.
 * Written from its callers (the published commission list, the checkout's age-limit dialogs) over the app's [BasicAlertDialog].
 */
@Composable
fun BaseAlertDialog(
    shown: MutableState<Boolean>,
    title: String,
    confirmText: String,
    cancelText: String = "",
    onConfirm: () -> Unit = {},
    message: AnnotatedString? = null,
    onCancel: () -> Unit = {},
) {
    if (!shown.value) return
    BasicAlertDialog(
        title = title,
        onDismissRequest = { shown.value = false },
        confirmText = confirmText,
        message = message,
        onConfirm = onConfirm,
        cancelText = cancelText,
        onCancel = onCancel,
    )
}
