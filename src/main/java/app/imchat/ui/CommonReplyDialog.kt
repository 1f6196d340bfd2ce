/*
 * Shows the common-reply editor backed by the view model's history loader. Each reply confirmed in
 * the editor is upserted into the loader, and a close confirmation appears while viewModel.flag is
 * true. A loading dialog is shown while the loader reports that it is saving.
 */
package app.imchat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.dialog.SortPageClosingConfirmDialog
import app.dialog.showLoadingDialog
import chat.emoji.reply.UpdateCommonReplyDialog
import im.chat.ui.HistoryFlagViewModel
import kotlinx.coroutines.launch

@Composable
fun CommonReplyDialog(
    viewModel: HistoryFlagViewModel,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    val loader = viewModel.historyLoader

    UpdateCommonReplyDialog(
        uiState = loader,
        onConfirmClicked = { reply ->
            loader.upsertReply(reply)
        },
    )

    SortPageClosingConfirmDialog(
        show = viewModel.flag.value,
        doSave = {
            coroutineScope.launch {
                // The flag is cleared only after saveModify returns, so the confirmation stays up
                // while saving; this path does not call onDismiss.
                loader.saveModify(context = context, isSingleAddReply = false)
                viewModel.flag.value = false
            }
        },
        doNotSave = {
            onDismiss()
        },
    )

    showLoadingDialog(loader.isSaving.value)
}
