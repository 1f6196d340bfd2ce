/*
 * Suspending step that calls the activity's loadChatData.
 */
package com.netease.huajia.ui.chat.contact

internal class InitViewLoadCoroutine(private val activity: ChatActivity) {
    suspend fun invoke() {
        activity.loadChatData()
    }
}
