/*
 * Runnable that reloads the chat messages of the given activity when run.
 */
package com.netease.huajia.ui.chat.contact

class ActivityRefreshRunnable(private val activity: ChatActivity) : Runnable {
    override fun run() {
        reloadMessages(activity)
    }
}
