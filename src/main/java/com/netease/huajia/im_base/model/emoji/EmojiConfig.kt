/*
 * Holds the category list read from the emoji configuration JSON, which may be null.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmojiConfig(
    @Json(name = "categories")
    val emojiTypes: List<EmojiType>?,
)
