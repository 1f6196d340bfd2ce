/*
 * Represents a meme decoded from JSON and exposes it through the MemeItem interface, with a
 * conversion into MemeMsgData for messaging. Fields such as id, name, category, emojiType and
 * isVipOnly may be absent from the JSON, while mimeType, url, width and height are required.
 */
package com.netease.huajia.im_base.model.emoji

import com.netease.huajia.im_base.model.custommsg.MemeMsgData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.emoji.MemeItem
import im.emoji.computeThumbSize

@JsonClass(generateAdapter = true)
data class MemeItemHJ(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "mime_type")
    override val mimeType: String,
    @Json(name = "name")
    override val name: String?,
    @Json(name = "url")
    override val url: String,
    @Json(name = "width")
    override val width: Int,
    @Json(name = "height")
    override val height: Int,
    @Json(name = "category")
    override val category: String?,
    @Json(name = "emoji_type")
    val emojiType: MemeEmojiType?,
    @Json(name = "is_vip_free")
    val isVipOnly: Boolean?
) : MemeItem {

    private val dimensions = computeThumbSize(width, height)

    /**
     * Built from id; when id is null, Kotlin's toString yields the text "null".
     */
    override val description: String
        get() = id.toString()

    fun toMemeMsgData() = MemeMsgData(
        id,
        mimeType,
        name,
        url,
        width,
        height,
        category,
        emojiType,
        isVipOnly
    )
}
