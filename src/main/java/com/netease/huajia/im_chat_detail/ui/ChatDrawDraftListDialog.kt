/*
 * Shows a bottom sheet of draw drafts backed by the activity-scoped ChatViewModel, where
 * confirming runs the optional callback and then dismisses, and cancelling only dismisses; every
 * dismissal clears the view model's draft selection so the next opening starts empty.
 */
package com.netease.huajia.im_chat_detail.ui

import android.content.DialogInterface
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import chat.audit.ChatViewModel
import app.chatdetail.ChatDrawDraftListDialogContent
import composable.dialog.ComposeBottomDialogFragment
import app.util2.AppContext
import androidx.compose.foundation.layout.ColumnScope

class ChatDrawDraftListDialog(
    private val onConfirm: (() -> Unit)? = null
) : ComposeBottomDialogFragment(
    3,
    false,
    AppContext.instance.appContext.resources.displayMetrics.heightPixels
) {

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            onConfirm: (() -> Unit)?
        ) {
            ChatDrawDraftListDialog(onConfirm).show(fragmentManager, "draw_draft_list")
        }
    }

    /**
     * Shared with the host activity, so the selection outlives this dialog unless cleared in
     * onDismiss.
     */
    private val viewModel: ChatViewModel by activityViewModels()

    @Composable
    override fun ColumnScope.DialogContent() {
        ChatDrawDraftListDialogContent(
            viewModel,
            {
                // Called before dismiss so the callback can still read selectedDrawDrafts before
                // onDismiss clears them.
                onConfirm?.invoke()
                dismiss()
            },
            { dismiss() }
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on confirm, cancel and any other dismissal alike.
        viewModel.selectedDrawDrafts.clear()
    }

    override fun onResume() {
        super.onResume()
        // Without a confirm callback the dialog has nothing to act on
        if (onConfirm == null) {
            dismiss()
        }
    }

}
