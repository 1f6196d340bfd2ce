/*
 * Pairs a required integer emoji id with an optional emoji type, stored under snake_case JSON
 * keys.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.im_base.model.emoji.MemeEmojiType

@JsonClass(generateAdapter = true)
data class MemeToCreateComment(
    @Json(name = "emoji_id") val emojiId: Int,
    @Json(name = "emoji_type") val emojiType: MemeEmojiType?,
)
