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
    // The cancel text goes to the positive slot and the send text to the negative slot, yet
    // the positive button still runs the send callback; a null text shows as empty.
    basicAlertDialog(
        title = stringResource(id = R.string.dialog_characters_card_send_confirm_title),
        description = AnnotatedString(text = text ?: ""),
        positiveText = stringResource(id = R.string.dialog_common_cancel),
        negativeText = stringResource(id = R.string.dialog_common_send),
        onPositiveClicked = onSendClicked,
        onDismiss = onDismiss
    )
}
