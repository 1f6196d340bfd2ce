/*
 * Collects view model events. It shows a toast with the message of each ShowToast event and
 * ignores every other event type.
 */
package com.netease.huajia.ui.chat.contact

import kotlinx.coroutines.flow.FlowCollector

internal class ToastEventCollector(private val activity: ChatActivity) : FlowCollector<ChatViewModel.Event> {
    override suspend fun emit(value: ChatViewModel.Event) {
        if (value is ChatViewModel.Event.ShowToast) {
            activity.showToast(value.message)
        }
    }
}
