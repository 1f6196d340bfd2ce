/*
 * For each batch of receipts, passes the latest receipt time to the adapter as the read time; an
 * empty batch changes nothing.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.MessageReceipt

internal class ReceiptTimeCollector<T>(
    private val activity: ChatActivity
) : Jo.e_2<List<MessageReceipt>> {
    override suspend fun c(value: List<MessageReceipt>) {
        collectReceipts(value)
    }

    suspend fun collectReceipts(list:List<MessageReceipt>) {
        list.maxByOrNull { it.time }?.time?.let {
            activity.messageAdapter.updateReadTime(it)
        }
    }
}
