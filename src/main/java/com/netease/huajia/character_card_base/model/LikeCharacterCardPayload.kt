/*
 * Holds the like count as nullable display text from the like_count_str key.
 */
package com.netease.huajia.character_card_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeCharacterCardPayload(
    @Json(name = "like_count_str")
    val likeCountDescription: String?
)
