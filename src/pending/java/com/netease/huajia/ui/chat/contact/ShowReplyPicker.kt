/*
 * Shows ReplyEditDialog with the current common replies. Text entered there goes to
 * ReplyContentHandler, and BindingRootAnimator is passed as the callback that toggles the soft
 * input.
 */
package com.netease.huajia.ui.chat.contact

import chatinput.ReplyEditDialog

internal class ShowReplyPicker(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        ReplyEditDialog.show(
            activity.supportFragmentManager,
            ReplyEditDialog.Args(getViewModel(activity).commonReplies.replies),
            ReplyContentHandler(activity),
            BindingRootAnimator(activity)
        )
    }
}
