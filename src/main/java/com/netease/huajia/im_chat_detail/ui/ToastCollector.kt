/*
 * Collects toast events from the chat view model and shows each ShowToast message through the
 * activity. Only ShowToast is handled here.
 */
package com.netease.huajia.im_chat_detail.ui

import chat.audit.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector

class ToastCollector(private val activity: ChatActivity) : FlowCollector<ChatViewModel.ToastEvent> {
    override suspend fun emit(value: ChatViewModel.ToastEvent) {
        when (value) {
            is ChatViewModel.ToastEvent.ShowToast -> {
                activity.showToastOrEmpty(value.msg)
            }
        }
    }
}
