/*
 * Wraps a ChatActivity as a no-argument function whose call runs ChatActivity.performAction on it.
 */
package com.netease.huajia.ui.chat.contact

internal class ChatActivityAction(private val activity: ChatActivity) :
    () -> Unit {
    override fun invoke() {
        ChatActivity.performAction(activity)
    }
}
