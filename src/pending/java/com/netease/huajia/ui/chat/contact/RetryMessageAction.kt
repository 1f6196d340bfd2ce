/*
 * Captures one message and sends it again through the activity whenever this callback is invoked.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.IMMessage

class RetryMessageAction(
    private val activity: ChatActivity,
    private val message: IMMessage
) : Function0<Unit> {
    fun retryMessage() {
        activity.sendMessage(message)
    }

    override fun invoke() {
        retryMessage()
    }
}
