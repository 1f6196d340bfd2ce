package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

/**
 * The app's [basicAlertDialog] under the names the upload dialogs call it by (`UploadArtworkDialogBlock`):
 * [message] alone, no title; [positiveButton] and [neutralButton] are its two buttons. Back and a tap
 * outside leave it showing: it closes only through the state its buttons change.
 */
@Composable
fun basicAlertDialog(
    message: String,
    positiveButton: String,
    positiveButtonEnabled: Boolean = true,
    neutralButton: String = "",
    onPositiveButtonClick: () -> Unit,
    onNeutralButtonClick: () -> Unit = {},
) {
    basicAlertDialog(
        title = "",
        description = AnnotatedString(message),
        onDismiss = {},
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        positiveText = positiveButton,
        positiveButtonEnabled = positiveButtonEnabled,
        onPositiveClicked = onPositiveButtonClick,
        negativeText = neutralButton,
        onNegativeClicked = onNeutralButtonClick,
    )
}
