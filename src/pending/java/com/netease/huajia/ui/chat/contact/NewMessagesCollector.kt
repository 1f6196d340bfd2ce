/*
 * Handles batches of incoming IM messages. It stores them, appends them to the adapter, and then
 * either reloads the list or shows the new-message tip. It then updates the pinned message or the
 * latest-incoming message from the contact's newest message.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.IMMessage
import views.show

internal class NewMessagesCollector<T>(
    private val activity: ChatActivity
) : Jo.e_2<List<IMMessage>> {

    override suspend fun c(value: List<IMMessage>) {
        collectNewMessages(value)
    }

    suspend fun collectNewMessages(list: List<IMMessage>) {
        // Empty batches are ignored, and so are batches that arrive while the activity is not
        // resumed; neither kind is stored.
        if (list.isNotEmpty() && activity.isResumed) {
            activity.viewModel.messageStore().saveMessages(list, true)
            // Follow new messages only when the list is already near its end
            var tracking = activity.layoutManager.B2() >= activity.messageAdapter.g() - 2
            activity.messageAdapter.appendMessages(activity.mapMessages(list))

            if (tracking) {
                    activity.reloadMessages()
            } else
                activity.binding.newMsgTip.show()

            val sendMessages = list.filter {
                it.fromAccount == activity.viewModel.contactAccount()
            }
            // Only messages from the contact account count here, and the result is null when none
            // match.
            val maxTimeMessage = sendMessages.maxByOrNull {
                it.time
            }
            if (activity.viewModel.isReceiptEnabled()) {
                activity.setPinnedMessage(maxTimeMessage)
            } else {
                // For example, if the stored time is 500 and the newest incoming time is 700, the
                // stored message is replaced; when nothing is stored yet, the bound is 0.
                if (maxTimeMessage != null && maxTimeMessage.time > (activity.viewModel.latestIncomingMessage()?.time ?: 0L)) {
                    activity.viewModel.setLatestIncomingMessage(maxTimeMessage)
                }
            }
        }
    }
}
