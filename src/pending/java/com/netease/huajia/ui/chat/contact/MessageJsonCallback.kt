/*
 * Opens a picked message that arrives as JSON. The JSON is rebuilt into an IM message. If the view
 * model already holds a matching local message, that copy is opened directly.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.MessageBuilder
import res.StringRes
import results.MessageJsonResult
import router.MessagePickCallback
import app.common.showToast

class MessageJsonCallback(private val activity: ChatActivity) :
    MessagePickCallback() {
    override fun onResult(result: MessageJsonResult?) {
        if (result == null) {
            return
        }
        val message = MessageBuilder.createFromJson(result.messageJson())
        val localMessage =
            ChatActivity.getViewModel(activity).findLocalMessage(message)
        if (localMessage != null) {
            ChatActivity.openMessage(activity, localMessage)
        } else {
            // With no local copy, the activity loads the message. A true result opens the rebuilt
            // message, and false shows the load-failed toast.
            ChatActivity.loadMessage(activity, message) {
                if (it) {
                    ChatActivity.openMessage(activity, message)
                } else {
                    activity.showToast(activity.getString(StringRes.loadMessageFailed))
                }
            }
        }
    }
}
