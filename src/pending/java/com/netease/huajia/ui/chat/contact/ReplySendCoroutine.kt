/*
 * Adds the given text to the view model's common replies, then calls sync with the host activity
 * and true.
 */
package com.netease.huajia.ui.chat.contact

internal class ReplySendCoroutine(private val activity: ChatActivity, private val content: String) {
    suspend fun invoke() {
        getViewModel(activity).commonReplies.add(content)
        getViewModel(activity).commonReplies.sync(getHostActivity(activity), true)
    }
}
