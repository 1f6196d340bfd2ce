/*
 * Sends the first picked media item as a file in the current IM session, after running
 * ChatHelper.beforeSendFile. Nothing is sent when the list is empty, the first item has no media
 * info, or no session id is available.
 */
package com.netease.huajia.ui.chat.contact

import cache.CacheDir
import chat.ChatHelper
import imfile.ImFileSender
import app.media2.MediaManagement
import java.io.File
import java.util.UUID

class MediaSelectCallback(private val activity: ChatActivity) :
    Function1<List<MediaManagement>, Unit> {
    override fun invoke(mediaManagements: List<MediaManagement>) {
        if (mediaManagements.isEmpty()) {
            return
        }
        // Only the first item is sent; any further items in the list are ignored. The variable is
        // reassigned below when the file is moved.
        var mediaInfo = mediaManagements[0].mediaInfo() ?: return
        ChatActivity.getInputHelper(activity)?.sessionId()?.let { sessionId ->
            //移动至im自己的缓存目录
            if (mediaInfo.captureSource() != null) {
                try {
                    val uuid: String = UUID.randomUUID().toString()
                    val dir: File =
                        CacheDir.IM_FILE_UPLOAD_CACHE.dir()
                    val newFile = File(dir, uuid)
                    val originFile = File(mediaInfo.path())
                    // If renameTo returns false, for example when the two paths are on different
                    // file systems, the path is left unchanged and the file is sent from its
                    // original location.
                    val result = originFile.renameTo(newFile)
                    if (result) {
                        mediaInfo = mediaInfo.copy(path = newFile.absolutePath)
                    }

                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }
            
            ChatHelper.beforeSendFile(activity)
            ImFileSender.sendFile(sessionId, mediaInfo)

        }
    }
}
