package com.netease.huajia.im_chat_detail.ui

import app.nav.StringResult
import app.route.PinMessageRoutes

class ResultCallback(private val activity: ChatActivity) : PinMessageRoutes.PinMessageListActivityBase() {
    override fun onResult(result: StringResult?) {
        // A null result sends nothing.
        result ?: return

        activity.sendTextMessage(result.value)
    }
}
