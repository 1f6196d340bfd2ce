/*
 * Forwards received message receipts into the view model's receipt flow.
 */
package chat.audit

import com.netease.nimlib.sdk.msg.model.MessageReceipt

internal suspend fun msgReceiptObserverCoroutine(viewModel: ChatViewModel, list: List<MessageReceipt>) {
    viewModel.msgReceiptObserverFlow.emit(list)
}
