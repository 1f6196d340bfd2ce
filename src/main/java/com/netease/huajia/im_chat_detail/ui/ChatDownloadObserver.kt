package com.netease.huajia.im_chat_detail.ui

import app.im.download.IMDownloadTasksManager
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.launch

// The chat's file downloads: each progress, finish or failure redraws the message's row on the UI scope.
class ChatDownloadObserver(private val activity: ChatActivity) : IMDownloadTasksManager.DownloadObserver {
    override fun onDownloadProgress(message: IMMessage) = redraw(message)

    override fun onDownloadFinished(message: IMMessage) = redraw(message)

    override fun onDownloadFailed(message: IMMessage) = redraw(message)

    private fun redraw(message: IMMessage) {
        activity.uiScope.launch { activity.refreshMessage(message) }
    }
}
