/*
 * Extensions that look up a locally stored download or upload URI for a chat message by its uuid,
 * and that classify a file message's data. getFileKind builds on getFileType, so the kind is
 * DEFAULT whenever no FileType can be found.
 */
package com.netease.huajia.im_base.model.custommsg

import storage.MessageDownloadStorage
import app.upload.UploadStorageRepository
import app.media3.FileType
import app.download.MimeTypes

import android.net.Uri

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 查询本地是否存有下载下来的文件
 * @receiver IMMessage
 * @return Uri?
 */
fun IMMessage.getDownloadUri(): Uri? = MessageDownloadStorage.load(this.uuid)?.uriString?.let { Uri.parse(it) }

/**
 * 查询本地是否存有上传的文件地址
 */
fun IMMessage.getUploadUri(): Uri? = UploadStorageRepository.loadUploadData(this.uuid)?.uriString?.let { Uri.parse(it) }

/**
 * 获取FileType
 */
fun FileMsgData.getFileType(): FileType? {
    // A mimeType that matches no FileType also falls through to the name-based lookup, not only a
    // null mimeType.
    return mimeType?.let { mime ->
        FileType.values().firstOrNull { type -> type.matches(mime) }
    } ?: name?.let { n ->
        MimeTypes.fromFileName(n)
    }

}

/**
 * 文件类别
 */
fun FileMsgData.getFileKind() = getFileType()?.mimeType?.let { Mime ->
    FileType.run {
        // The checks run in this order and the first true one wins.
        when {
            isImage(Mime) -> FileMsgData.FileType.IMAGE
            isVideo(Mime) -> FileMsgData.FileType.VIDEO
            isAudio(Mime) -> FileMsgData.FileType.AUDIO
            isDoc(Mime) -> FileMsgData.FileType.DOC
            else -> FileMsgData.FileType.DEFAULT
        }
    }
} ?: FileMsgData.FileType.DEFAULT

/**
 * 是否已包含网络地址
 */
fun FileMsgData.hasUrl() = url != null
