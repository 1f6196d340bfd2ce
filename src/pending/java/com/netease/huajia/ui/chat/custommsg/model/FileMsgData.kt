/*
 * Holds a file message's JSON fields: id, MIME type, name, URL, a required size and an optional
 * expiry in seconds.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileMsgData(

    @Json(name = "file_id") val id: String?,

    @Json(name = "mime_type") val mimeType: String?,

    @Json(name = "file_name") val name: String?,

    @Json(name = "file_url") val url: String?,

    @Json(name = "file_size") val fileSize: Long,

    @Json(name = "expire") val maxAgeSecs: Long?,

    ) : BaseCustomMessage() {

    /**
     * File categories nested here; no property of this class holds one.
     */
    enum class FileType {
        DOC,
        AUDIO,
        IMAGE,
        VIDEO,
        DEFAULT
    }
}
