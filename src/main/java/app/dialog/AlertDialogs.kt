package app.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Checkbox
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.window.DialogProperties

/**
 * Alert dialog shown while [showState] is true. Either button closes it before its callback runs;
 * [onDismiss] runs after any close (a button, back or a tap outside).
 */
@Composable
fun baseAlertDialog(
    content: AnnotatedString,
    showState: MutableState<Boolean>,
    negativeText: String,
    onNegativeClick: () -> Unit,
    positiveText: String,
    onPositiveClick: () -> Unit,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    onDismiss: () -> Unit = {},
) {
    if (!showState.value) return
    AlertDialog(
        onDismissRequest = {
            showState.value = false
            onDismiss()
        },
        text = { Text(content) },
        confirmButton = {
            TextButton(onClick = {
                showState.value = false
                onPositiveClick()
                onDismiss()
            }) { Text(positiveText) }
        },
        dismissButton = {
            TextButton(onClick = {
                showState.value = false
                onNegativeClick()
                onDismiss()
            }) { Text(negativeText) }
        },
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
        ),
    )
}

/**
 * Alert dialog whose text holds links: a tap on the text passes its character offset to
 * [onTextClick]. It cannot be dismissed except through its buttons; the caller decides when it
 * is shown.
 */
@Composable
fun clickableTextAlertDialog(
    title: String,
    content: AnnotatedString,
    positiveText: String,
    negativeText: String,
    showCheckbox: Boolean,
    checkboxDefault: Boolean,
    onTextClick: (Int) -> Unit,
    onNegativeClick: () -> Unit,
    onPositiveClick: () -> Unit,
) {
    val checked = remember { mutableStateOf(checkboxDefault) }
    AlertDialog(
        onDismissRequest = {},
        title = { Text(title) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                ClickableText(
                    text = content,
                    style = MaterialTheme.typography.body2.copy(color = LocalContentColor.current),
                    onClick = onTextClick,
                )
                if (showCheckbox) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = checked.value, onCheckedChange = { checked.value = it })
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onPositiveClick) { Text(positiveText) } },
        dismissButton = { TextButton(onClick = onNegativeClick) { Text(negativeText) } },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
}

/**
 * Alert dialog with a title, linked text and one confirming button, shown while [showDialog] is
 * true. A tap on the text passes its character offset to [onTextClick]; dismissing it outside the
 * button closes it and calls [onDismiss].
 */
@Composable
fun baseAlertDialog(
    showDialog: MutableState<Boolean>,
    title: String,
    text: AnnotatedString,
    onTextClick: (Int) -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!showDialog.value) return
    AlertDialog(
        onDismissRequest = {
            showDialog.value = false
            onDismiss()
        },
        title = { Text(title) },
        text = {
            ClickableText(
                text = text,
                style = MaterialTheme.typography.body2.copy(color = LocalContentColor.current),
                onClick = onTextClick,
            )
        },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
    )
}

/**
 * Alert dialog with a title, shown while [shouldShow] is true (the roll list's clearing confirmation calls this form):
 * the default button closes it and runs [onDefaultButtonClicked]; the dismiss button, back and a tap outside close it.
 */
@Composable
fun baseAlertDialog(
    shouldShow: MutableState<Boolean>,
    title: String,
    text: AnnotatedString,
    defaultButtonText: String,
    onDefaultButtonClicked: () -> Unit,
    dismissButtonText: String,
) {
    if (!shouldShow.value) return
    basicAlertDialog(
        title = title,
        description = text,
        onDismiss = { shouldShow.value = false },
        positiveText = defaultButtonText,
        onPositiveClicked = {
            shouldShow.value = false
            onDefaultButtonClicked()
        },
        negativeText = dismissButtonText,
    )
}

/**
 * Alert dialog with a title, shown while [show] is true (the product management dialogs call this form): a button or a
 * dismissal closes it and runs its callback; a blank [negativeText] leaves that button out.
 */
@Composable
fun baseAlertDialog(
    show: MutableState<Boolean>,
    title: String,
    content: AnnotatedString? = null,
    positiveText: String,
    onPositiveCallBack: () -> Unit,
    negativeText: String = "",
    onNegativeCallBack: () -> Unit,
    onDismissCallBack: () -> Unit,
) {
    if (!show.value) return
    basicAlertDialog(
        title = title,
        description = content,
        onDismiss = {
            show.value = false
            onDismissCallBack()
        },
        positiveText = positiveText,
        onPositiveClicked = {
            show.value = false
            onPositiveCallBack()
        },
        negativeText = negativeText,
        onNegativeClicked = {
            show.value = false
            onNegativeCallBack()
        },
    )
}
