/*
 * Holds a media item's id, MIME type, optional name, URL, width and height, mapped from JSON keys,
 * as a BaseCustomMessage subtype.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemeMsgData(
    @Json(name = "id") val id: Int,
    @Json(name = "mime_type") val mimeType: String,
    @Json(name = "name") val name: String?,
    @Json(name = "url") val url: String,
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int
) : BaseCustomMessage() {
    /**
     * Derived once at construction from width and height; MemeMsgDataJsonAdapter neither reads nor
     * writes it.
     */
    val size: Pair<Int, Int> = sizePair(width, height)
}
