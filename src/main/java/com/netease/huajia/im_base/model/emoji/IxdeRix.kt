/*
 * Describes one collected meme with its collect id, emoji type and id, url, width, height, VIP
 * flag and mime type. Only name and mimeType are nullable, and isVipOnly is read from is_vip_free.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IxdeRix(
    @Json(name = "collect_id") val id: Int,
    @Json(name = "emoji_type") val emojiType: MemeEmojiType,
    @Json(name = "emoji_id") val emojiId: Int,
    @Json(name = "url") val url: String,
    @Json(name = "name") val name: String?,
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
    @Json(name = "is_vip_free") val isVipOnly: Boolean,
    @Json(name = "mime_type") val mimeType: String?,
)
