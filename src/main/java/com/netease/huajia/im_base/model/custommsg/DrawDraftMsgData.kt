/*
 * Describes a draft file carried by DrawDraftMessage; only fileSize is non-null and only coverUrl
 * is mutable.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * displayName example: "sketch.psd.huajia" becomes "sketch.psd"; a name without that suffix is
 * returned unchanged, and a null name gives null.
 */
@JsonClass(generateAdapter = true)
data class DrawDraftMsgData(
    @Json(name = "file_id")
    val id: String?,
    @Json(name = "mime_type")
    val mimeType: String?,
    @Json(name = "file_name")
    val name: String?,
    @Json(name = "file_url")
    val url: String?,
    @Json(name = "file_size")
    val fileSize: Long,
    @Json(name = "cover_url")
    var coverUrl: String?,
    @Json(name = "expire")
    val maxAgeSecs: Long?
) : CustomMessageBase() {
    // File name without the ".huajia" suffix
    val displayName: String?
        get() = name?.removeSuffix(".huajia")
}
