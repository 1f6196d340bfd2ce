/*
 * Applies each message status event to the adapter, setting the message with the event's id to the
 * event's new state.
 */
package com.netease.huajia.ui.chat.contact

import event.MessageStatusEvent

internal class StatusUpdateCollector<T>(
    private val activity: ChatActivity
) : Jo.e_2<MessageStatusEvent> {
    override suspend fun c(value: MessageStatusEvent) {
        collectStatus(value)
    }

    suspend fun collectStatus(status:MessageStatusEvent) {

        activity.messageAdapter.updateMessageStatus(status.messageId(), status.state())
    }
}
