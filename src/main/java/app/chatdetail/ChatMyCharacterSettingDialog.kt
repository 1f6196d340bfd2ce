/*
 * Bottom dialog fragment that shows the user's character card management content and shares the
 * activity-scoped ChatViewModel with the hosting chat screen.
 */
package app.chatdetail

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import chat.audit.ChatViewModel
import composable.dialog.ComposeBottomDialogFragment
import androidx.compose.foundation.layout.ColumnScope

/**
 * 用户人设卡管理弹窗对话框
 * */
class ChatMyCharacterSettingDialog(
    private val onConfirm: (() -> Unit)? = null,
) : ComposeBottomDialogFragment(3, false) {

    /**
     * Activity scope means the selected cards outlive this dialog and are seen by the hosting
     * screen.
     */
    val viewModel: ChatViewModel by activityViewModels()

    @Composable
    override fun ColumnScope.DialogContent() {
        ChatMyCharacterDialogContent(
            viewModel = viewModel,
            onDismiss = {
                dismiss()
                viewModel.selectedCharacterCards.clear()
            },
            onConfirm = {
                onConfirm?.invoke()
                dismiss()
            },
        )
    }

    override fun onResume() {
        super.onResume()
        // An instance created without arguments, as on system recreation, has a null onConfirm and
        // closes itself on resume.
        if (onConfirm == null) {
            dismiss()
        }
    }

    companion object
}
