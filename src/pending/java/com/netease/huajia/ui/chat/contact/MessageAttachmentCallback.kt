/*
 * Handles the Uri chosen for saving an attachment: the pending message's file is saved there
 * through ImFileDownloader and the selected message is then cleared. If the Uri is null or there
 * is no pending message, nothing is done.
 */
package com.netease.huajia.ui.chat.contact

import android.net.Uri
import imfile.ImFileDownloader

class MessageAttachmentCallback(private val activity: ChatActivity) :
    Function1<Uri?, Unit> {
    override fun invoke(uri: Uri?) {
        val pendingMsg = ChatActivity.getPendingMessage(activity)
        if (uri != null && pendingMsg != null) {
            ImFileDownloader.saveToUri(activity, pendingMsg, uri)
            ChatActivity.setSelectedMessage(activity, null)
        }
    }
}
