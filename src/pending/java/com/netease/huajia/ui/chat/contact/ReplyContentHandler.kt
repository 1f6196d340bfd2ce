/*
 * Callback for reply text from the dialog. It launches ReplySendCoroutine in the scope from
 * getScope and returns without waiting for it.
 */
package com.netease.huajia.ui.chat.contact

import kotlinx.coroutines.launch

internal class ReplyContentHandler(private val activity: ChatActivity) : (String) -> Unit {
    override fun invoke(replyContent: String) {
        getScope(activity).launch {
            ReplySendCoroutine(activity, replyContent).invoke()
        }
    }
}
