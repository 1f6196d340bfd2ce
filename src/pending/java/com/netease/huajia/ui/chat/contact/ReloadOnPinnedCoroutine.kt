/*
 * Runs from the LaunchedEffect. Only when a quoted message is set does it wait 200 ms and reload;
 * a null value does nothing.
 */
package com.netease.huajia.ui.chat.contact

import kotlinx.coroutines.delay

internal class ReloadOnPinnedCoroutine(private val activity: ChatActivity) {
    suspend fun invoke() {
        if (getViewModel(activity).quotedMessage.value != null) {
            delay(200)
            reloadMessages(activity)
        }
    }
}
