/*
 * Takes maps of audit info keyed by string, applies them to the chat adapter, saves each message
 * that comes back, and may schedule a list refresh.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.huajia.model.MsgAuditInfo

internal class AuditMessagesCollector<T>(
    private val activity: ChatActivity
) : Jo.e_2<Map<String, MsgAuditInfo>> {
    /**
     * Interface entry point, which hands the same map straight to collectAudit.
     */
    override suspend fun c(value: Map<String, MsgAuditInfo>) {
        collectAudit(value)
    }

    suspend fun collectAudit(list:Map<String,MsgAuditInfo>) {

        // Only the messages returned by applyAuditInfo are persisted, with one save per message.
        activity.messageAdapter.applyAuditInfo(list).forEach {
            activity.viewModel.messageStore().saveMessage(it)
        }
        // Keep the list at the bottom when the last item was already visible
        if (activity.layoutManager.B2() >= activity.messageAdapter.g() - 1) {
            // The refresh runs 100 ms later, posted on the message list view.
            activity.binding.messageList.postDelayed(
                ActivityRefreshRunnable(activity), 100)
        }
    }
}
