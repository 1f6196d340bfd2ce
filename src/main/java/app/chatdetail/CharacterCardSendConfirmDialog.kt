/*
 * Shows an alert asking the user to confirm sending a character card, with localized title and
 * send/cancel labels; the caller supplies the message text and the send action.
 */
package app.chatdetail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import com.netease.huajia.R

/**
 * onDismiss defaults to a no-op, so callers that only act on sending can omit it.
 */
@Composable
fun CharacterCardSendConfirmDialog(
    text: String?,
    onSendClicked: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // The positive button sends, the negative one cancels; a null text shows as empty.
    basicAlertDialog(
        title = stringResource(id = R.string.dialog_characters_card_send_confirm_title),
        description = AnnotatedString(text = text ?: ""),
        positiveText = stringResource(id = R.string.dialog_common_send),
        negativeText = stringResource(id = R.string.common_cancel),
        onPositiveClicked = onSendClicked,
        onDismiss = onDismiss
    )
}
