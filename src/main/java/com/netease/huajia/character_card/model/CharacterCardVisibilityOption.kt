package com.netease.huajia.character_card.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * title and value are required; description and default may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class CharacterCardVisibilityOption(
    @Json(name = "title") val title: String,
    @Json(name = "value") val value: String,
    @Json(name = "description") val note: String?,
    @Json(name = "default") val default: Boolean?
)
