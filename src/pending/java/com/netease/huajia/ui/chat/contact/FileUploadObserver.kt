/*
 * Passes file-upload events to the chat screen's message adapter, with each change run in a
 * coroutine on the activity's scope. A sent message is handled only if it belongs to the open
 * session: its item is removed, rebuilt, added back, and then the list is reloaded.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.IMMessage
import coroutine.launchCoroutine
import upload.FileMessageUploader

class FileUploadObserver(private val activity: ChatActivity) : FileMessageUploader.Observer {

    /**
     * 发送了一条消息的回调
     */
    override fun onMessageSend(message: IMMessage) {
        // 只处理当前会话的消息
        if (message.sessionId != activity.viewModel.currentSessionId()) {
            return
        }
        activity.scope.launchCoroutine {
            // Removing the item before adding the rebuilt one keeps the message from appearing
            // twice.
            activity.messageAdapter.removeMessage(message)
            activity.messageAdapter.addMessages(activity.buildMessageItems(listOf(message)))
            activity.reloadMessages()
        }
    }

    /**
     * 本地消息被删除的回调
     */
    override fun onLocalMessageDeleted(message: IMMessage) {
        activity.scope.launchCoroutine {
            activity.messageAdapter.deleteMessage(message)
        }
    }

    /**
     * 本地消息被修改的回调
     */
    override fun onLocalMessageUpdated(message: IMMessage) {
        activity.scope.launchCoroutine {
            activity.messageAdapter.updateMessage(
                message,
                MessageAdapter.MessageUpdateType.UPDATE_FILE_PROGRESS
            )
        }
    }

    /**
     * Unlike onMessageSend, this has no session check, so the removal is asked for whatever
     * session the message belongs to.
     */
    override fun onUploadFailure(message: IMMessage) {
        activity.scope.launchCoroutine {
            activity.messageAdapter.removeMessage(message)
        }
    }
}
