package app.chatdetail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import app.resources.R

@Composable
fun CharacterCardSendConfirmDialog(
    text: String?,
    onSendClicked: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // The cancel text goes to the confirm slot and the send text to the dismiss slot, yet
    // onConfirm still runs the send callback; a null text shows as empty.
    basicAlertDialog(
        title = stringResource(id = R.string.dialog_characters_card_send_confirm_title),
        text = AnnotatedString(text = text ?: ""),
        confirmText = stringResource(id = R.string.dialog_common_cancel),
        dismissText = stringResource(id = R.string.dialog_common_send),
        onConfirm = onSendClicked,
        onDismissRequested = onDismiss
    )
}
