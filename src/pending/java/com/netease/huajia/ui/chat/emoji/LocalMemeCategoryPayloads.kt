/*
 * Holds an optional list of emoji categories, read from the JSON key categories.
 */
package com.netease.huajia.ui.chat.emoji

import com.netease.huajia.model.EmojiType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalMemeCategoryPayloads(
    @Json(name = "categories") val emojiTypes: List<EmojiType>?
)
