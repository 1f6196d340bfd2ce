/*
 * Describes a drawing-draft file. file_size is required, and the other fields may be null.
 * coverUrl is mutable.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrawDraftMsgData(
    @Json(name = "file_id") val id: String?,
    @Json(name = "mime_type") val mimeType: String?,
    @Json(name = "file_name") val name: String?,
    @Json(name = "file_url") val url: String?,
    @Json(name = "file_size") val fileSize: Long,
    @Json(name = "cover_url") var coverUrl: String?,
    @Json(name = "expire") val maxAgeSecs: Long?,
) : BaseCustomMessage() {
    /**
     * Strips one trailing ".huajia": "sketch.huajia" gives "sketch", "a.png" stays as it is, and a
     * null name gives null.
     */
    val baseName get() = name?.removeSuffix(".huajia")
}
