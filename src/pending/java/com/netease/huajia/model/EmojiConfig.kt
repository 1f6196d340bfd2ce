package com.netease.huajia.model

import moshi.Json
import moshi.JsonClass

/**
 * A missing or null "categories" yields emojiTypes = null, not an empty list.
 */
@JsonClass(generateAdapter = true)
data class EmojiConfig(
    @Json(name = "categories") val emojiTypes: List<EmojiType>?
)
