package app.remind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog

/** Reminds before a submit: go on, or go on and stop reminding; any close marks it shown ([onCancel]). */
@Composable
fun SubmitRemindDialog(
    visible: MutableState<Boolean>,
    text: String,
    onDontRemind: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    baseAlertDialog(
        content = AnnotatedString(text),
        showState = visible,
        negativeText = "不再提醒",
        onNegativeClick = { onDontRemind(); onConfirm() },
        positiveText = "继续提交",
        onPositiveClick = onConfirm,
        onDismiss = onCancel,
    )
}
