package com.netease.huajia.im_chat_detail.ui

import app.ext2.launchOnMain
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.chat3.UploadTasksManager

/**
 * Relays upload events to the chat screen; each callback does its work on a main-thread coroutine in the
 * activity's scope.
 */
class FileUploadObserver(private val activity: ChatActivity) : UploadTasksManager.UploadObserver {
    // The uploaded placeholder leaves the list; onMessageReplaced then adds the sent message.
    override fun onUploadFinished(message: IMMessage) {
        activity.uiScope.launchOnMain { activity.messageAdapter.removeMessage(message) }
    }

    // A placeholder of this chat, shown once (an upload's start announces it again).
    override fun onMessagePrepared(message: IMMessage) {
        if (message.sessionId != activity.chatViewModel.chatAccount) return
        activity.uiScope.launchOnMain {
            activity.messageAdapter.removeMessage(message)
            activity.messageAdapter.appendMessages(activity.toChatItems(listOf(message)))
            activity.refreshMessages()
        }
    }

    override fun onMessageReplaced(message: IMMessage) {
        // Only messages of the session shown here are added to the list
        if (message.sessionId != activity.chatViewModel.chatAccount) return
        // Status is updated before appending so the new entry shows its current send state.
        activity.uiScope.launchOnMain {
            activity.messageAdapter.updateMessageStatus(message)
            activity.messageAdapter.appendMessages(activity.toChatItems(listOf(message)))
            activity.refreshMessages()
        }
    }

    /**
     * Failures from any session update status, since only a message already in the adapter can
     * change.
     */
    override fun onUploadFailed(message: IMMessage) {
        activity.uiScope.launchOnMain {
            activity.messageAdapter.updateMessageStatus(message)
        }
    }
}
