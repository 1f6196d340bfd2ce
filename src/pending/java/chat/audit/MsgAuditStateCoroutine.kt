package chat.audit

import com.netease.huajia.im_chat_detail.model.MsgAuditInfo

/**
 * Publishes the latest message audit states to the view model's flow.
 */
internal suspend fun msgAuditStateCoroutine(viewModel: ChatViewModel, map: Map<String, MsgAuditInfo>) {
    // Emits the whole map each time, not the changes since the last emit.
    viewModel.msgAuditStateFlow.emit(map)
}
