/*
 * Wraps an optional categories list of EmojiType, which is null when JSON omits it.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalMemeCategoryPayloads(
    @Json(name = "categories") val emojiTypes: List<EmojiType>?
)
