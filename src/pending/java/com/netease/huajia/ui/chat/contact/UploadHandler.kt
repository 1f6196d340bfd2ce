/*
 * Sends a file message for the current session built from two files. The main file is tagged with
 * the ZIP upload source, and the cover file's media info carries its own name with no source or
 * eid.
 */
package com.netease.huajia.ui.chat.contact

import android.net.Uri
import chat.ChatManager
import filesource.UploadSource
import media.MediaInfo
import java.io.File

/**
 * 上传处理器
 * @param activity ChatActivity
 */
internal class UploadHandler(private val activity: ChatActivity) :
    (File, File, String, String?) -> Unit {
    override fun invoke(
        huajiaFile: File,
        coverFile: File,
        name: String,
        eid: String?
    ) {
        // An empty eid string is treated like null; any other value is parsed as a Uri.
        ChatManager.sendFileMessage(activity.viewModel.sessionId, MediaInfo(
            filePath = huajiaFile.absolutePath,
            fileName = name,
            fileSize = huajiaFile.length(),
            fileSource = UploadSource.ZIP,
            eid = eid?.let { if (it.isEmpty()) null else Uri.parse(it) },
        ), MediaInfo(
            filePath = coverFile.absolutePath,
            fileName = coverFile.name,
            fileSize = coverFile.length(),
            fileSource = null,
            eid = null,
        ))
    }
}
