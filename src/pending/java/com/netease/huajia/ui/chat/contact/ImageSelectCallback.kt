/*
 * Receives the media picker's result and sends each selected image as a message. A null result
 * does nothing.
 */
package com.netease.huajia.ui.chat.contact

import activityresult.MediaResult
import activityresult.MediaResultCallback
import util.FileUtils
import java.io.File

class ImageSelectCallback(private val activity: ChatActivity): MediaResultCallback() {
    override fun onResult(result: MediaResult?) {
        if (result == null) return
        // Any skipped file sets this flag, so a single toast covers a result with several
        // oversized images.
        var imageTooBig = false
        result.paths.forEach { uri ->
            // Images larger than 20 MiB are skipped and reported once afterwards
            if (FileUtils.getFileSize(File(uri)) > 20L * 1024 * 1024) {
                imageTooBig = true
            } else {
                sendImageMessage(activity, uri)
            }
        }
        if (imageTooBig) {
            activity.showToast("发送图片大小须在20M以内")
        }
    }
}
