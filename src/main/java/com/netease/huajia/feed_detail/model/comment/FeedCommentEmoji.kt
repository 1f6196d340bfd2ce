/*
 * Describes an emoji or image attached to a comment: pixel size, MIME type, URL, id and
 * MemeEmojiType. Every field is nullable, so any key may be missing from the JSON.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.im_base.model.emoji.MemeEmojiType

@JsonClass(generateAdapter = true)
data class FeedCommentEmoji(
    @Json(name = "width")
    val width: Int?,
    @Json(name = "height")
    val height: Int?,
    @Json(name = "mime_type")
    val mimeType: String?,
    @Json(name = "url")
    val url: String?,
    @Json(name = "emoji_id")
    val emojiId: String?,
    @Json(name = "emoji_type")
    val emojiType: MemeEmojiType?,
)
