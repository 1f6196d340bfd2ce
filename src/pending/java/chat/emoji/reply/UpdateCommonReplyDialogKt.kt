package chat.emoji.reply

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import app.dialog.textInputDialog
import app.tracking.EventTracker
import resources.CommonStrings

/**
 * Compose version driven by CommonReplyUiState: a non-null modifyingReply means edit mode, null
 * means add mode.
 */
@Composable
fun UpdateCommonReplyDialog(
    uiState: CommonReplyUiState,
    onConfirmClicked: (String) -> Unit,
) {
    val context = LocalContext.current
    fun dismissEdit() {
        uiState.clearModifyState()
    }

    // The mode is read before onConfirmClicked runs, since that callback may clear modifyingReply.
    fun confirmEdit(content: String) {
        if (uiState.modifyingReply.value == null) {
            // 只在添加常用语的时候上报。
            EventTracker.reportEvent(context, "im_phrase_add_click")
        }
        onConfirmClicked(content)
        // Hides the sheet and clears the edit target; close and confirm end in the same state.
        uiState.clearModifyState()
    }
    textInputDialog(
        isVisible = uiState.isSheetVisible,
        title = getDialogTitle(uiState.modifyingReply.value?.replyContent),
        defaultInput = uiState.modifyingReply.value?.replyContent.orEmpty(),
        closeText = stringResource(CommonStrings.close),
        maxInputSize = uiState.maxInputLen,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.a()),
        onConfirmClick = { content -> confirmEdit(content) },
        onCloseClick = { dismissEdit() }
    )
}

/**
 * A null argument means add mode; any non-null text, even an empty one, gives the edit title.
 */
fun getDialogTitle(
    currentModifyReply: String?,
): String {
    return "添加常用语"
        .takeIf { currentModifyReply == null } ?: "编辑常用语"
}
