package com.netease.huajia.im_chat_detail.ui

import app.nav.StringResult
import app.route.PinMessageRoutes
import com.netease.nimlib.sdk.msg.MessageBuilder

class ResultCallback(private val activity: ChatActivity) : PinMessageRoutes.PinMessageListActivityBase() {
    override fun onResult(result: StringResult?) {
        // A null result does nothing; else the chat goes to the pinned message the list hands back.
        result ?: return

        val uuid = MessageBuilder.createFromJson(result.value)?.uuid ?: return
        activity.findMessageByUuid(uuid)?.let(activity::scrollToMessage)
    }
}
