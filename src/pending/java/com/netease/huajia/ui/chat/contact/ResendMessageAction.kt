/*
 * A deferred callback that, when invoked, asks the activity to resend the captured message.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.IMMessage

internal class ResendMessageAction(private val activity: ChatActivity, private val message: IMMessage) : () -> Unit {

    override fun invoke() {
        activity.resendMessage(message)
    }
}
