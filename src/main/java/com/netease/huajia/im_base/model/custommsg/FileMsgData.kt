/*
 * Holds a shared file's metadata as read from JSON. Only file_size is required and non-null, while
 * id, name, URL, MIME type and expire may each be null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileMsgData(
    @Json(name = "file_id")
    val id: String?,
    @Json(name ="mime_type")
    val mimeType: String?,
    @Json(name = "file_name")
    val name: String?,
    @Json(name = "file_url")
    val url: String?,
    @Json(name = "file_size")
    val fileSize: Long,
    @Json(name = "expire")
    val maxAgeSecs: Long?,
) : CustomMessageBase() {
  enum class FileType {
    DOC,
    AUDIO,
    IMAGE,
    VIDEO,
    DEFAULT
  }
}
