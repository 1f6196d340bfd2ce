/*
 * Turns file download events for IM messages into redraws of the matching chat row. Failure,
 * completion and message updates all take one path: a task is launched through launchTask with the
 * activity's scope, and that task asks the message adapter to update the message with
 * UPDATE_FILE_PROGRESS.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.IMMessage
import coroutine.launchTask
import imfile.ImFileDownloader

class FileDownloadListener(private val activity: ChatActivity) : ImFileDownloader.Listener {
    /**
     * A failure gets no handling of its own here; the row is refreshed exactly as for completion
     * or progress.
     */
    override fun onDownloadFailure(message: IMMessage) {
        launchTask(ChatActivity.getScope(activity)) {
            ChatActivity.getMessageAdapter(activity)
                .updateMessage(message, MessageAdapter.MessageUpdateType.UPDATE_FILE_PROGRESS)
        }
    }

    override fun onDownloadCompleted(message: IMMessage) {
        launchTask(ChatActivity.getScope(activity)) {
            ChatActivity.getMessageAdapter(activity)
                .updateMessage(message, MessageAdapter.MessageUpdateType.UPDATE_FILE_PROGRESS)
        }
    }

    override fun onMessageUpdated(message: IMMessage) {
        launchTask(ChatActivity.getScope(activity)) {
            ChatActivity.getMessageAdapter(activity)
                .updateMessage(message, MessageAdapter.MessageUpdateType.UPDATE_FILE_PROGRESS)
        }
    }

}
