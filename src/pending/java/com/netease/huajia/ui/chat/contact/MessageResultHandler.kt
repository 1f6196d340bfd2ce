/*
 * Turns a routed message result back into a chat message. It rebuilds the message from its JSON,
 * hands it to the view model for insertion, and then displays whatever the insertion returns.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.MessageBuilder
import common.MessageResult
import route.ChatRouter

/**
 * 处理返回的消息结果
 * @param activity ChatActivity
 */
class MessageResultHandler internal constructor(private val activity: ChatActivity) : ChatRouter.ResultCallback() {
    override fun onResult(result: MessageResult?) {
        if (result == null) return
        val moduleMessage = MessageBuilder.createFromJson(result.messageJson).let {
            activity.viewModel.insertMessage(it)
        }
        // Nothing is shown when insertMessage yields null.
        if (moduleMessage != null) {
            activity.showMessage(moduleMessage)
        }
    }
}
