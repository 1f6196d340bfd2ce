/*
 * Shows a text input dialog bound to CommonReplyUiState: it appears while isSheetVisible is true,
 * takes its title and prefilled text from modifyingReply, and limits input to maxInputLen.
 */
package chat.emoji.reply

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import app.dialog.TextInputDialog
import app.tracking.EventTracker

@Composable
fun UpdateCommonReplyDialog(
    uiState: CommonReplyUiState,
    onConfirmClicked: (String) -> Unit,
) {
    val context = LocalContext.current
    fun dismissEdit() {
        uiState.clearModifyState()
    }

    fun confirmEdit(content: String) {
        if (uiState.modifyingReply.value == null) {
            // 只在添加常用语的时候上报。
            EventTracker.reportEvent(context, "im_phrase_add_click")
        }
        // onConfirmClicked runs before clearModifyState, so modifyingReply is still set while the
        // callback runs.
        onConfirmClicked(content)
        uiState.clearModifyState()
    }
    TextInputDialog(
        shouldShow = uiState.isSheetVisible,
        title = getDialogTitle(uiState.modifyingReply.value?.replyContent),
        initialText = uiState.modifyingReply.value?.replyContent.orEmpty(),
        maxLength = uiState.maxInputLen,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        setShouldShowToFalse = { dismissEdit() },
        positiveCallback = { content -> confirmEdit(content) },
        negativeCallback = { dismissEdit() }
    )
}

fun getDialogTitle(
    currentModifyReply: String?,
): String {
    // replyContent is non-null, so a null argument means nothing is being edited and the add title
    // is returned; any string gives the edit title.
    return "添加常用语"
        .takeIf { currentModifyReply == null } ?: "编辑常用语"
}
