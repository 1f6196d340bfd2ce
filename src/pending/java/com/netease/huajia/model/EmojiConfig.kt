/*
 * Holds the optional emoji category list read from the JSON key "categories".
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmojiConfig(
    @Json(name = "categories") val emojiTypes: List<EmojiType>?
)
