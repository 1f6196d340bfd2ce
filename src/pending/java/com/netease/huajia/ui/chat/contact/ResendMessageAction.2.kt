/*
 * A no-argument callback that sends the captured message again through the activity each time it
 * is invoked.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.IMMessage

class ResendMessageAction(
    private val activity: ChatActivity,
    private val message: IMMessage
) : Function0<Unit> {
    fun resendMessage() {
        activity.sendMessage(message)
    }

    override fun invoke() {
        resendMessage()
    }
}
