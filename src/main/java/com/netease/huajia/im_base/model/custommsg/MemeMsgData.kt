/*
 * JSON payload of a meme message. The mime type, URL, width and height are required; id, name,
 * category, emoji type and the flag are nullable. The property isVipOnly reads and writes the key
 * "is_vip_free".
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.model.emoji.MemeEmojiType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemeMsgData(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "mime_type")
    val mimeType: String,
    @Json(name = "name")
    val name: String?,
    @Json(name = "url")
    val url: String,
    @Json(name = "width")
    val width: Int,
    @Json(name = "height")
    val height: Int,
    @Json(name = "category")
    val category: String?,
    @Json(name = "emoji_type")
    val emojiType: MemeEmojiType?,
    @Json(name = "is_vip_free")
    val isVipOnly: Boolean?,
) : CustomMessageBase()
