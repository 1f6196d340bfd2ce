package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString

/** A one-button notice shown while [state] holds; the button closes it and calls [onConfirm]. */
@Composable
fun InfoAlertDialog(
    state: MutableState<Boolean>,
    title: AnnotatedString,
    confirmText: String,
    onConfirm: () -> Unit,
) {
    if (!state.value) return
    basicAlertDialog(
        title = title.text,
        onDismiss = { state.value = false },
        positiveText = confirmText,
        onPositiveClicked = { state.value = false; onConfirm() },
    )
}
