/*
 * Suspending step that waits 200 ms and then reloads the activity's chat messages.
 */
package com.netease.huajia.ui.chat.contact

import kotlinx.coroutines.delay

internal class DelayedRefreshCoroutine(private val activity: ChatActivity) {
    suspend fun invoke() {
        delay(200)
        reloadMessages(activity)
    }
}
