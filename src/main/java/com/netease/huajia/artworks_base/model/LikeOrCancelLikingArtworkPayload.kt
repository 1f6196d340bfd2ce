/*
 * Moshi-parsed like or unlike result; the like count arrives as nullable display text.
 */
package com.netease.huajia.artworks_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeOrCancelLikingArtworkPayload(
    @Json(name = "like_count_str") val likeCountDescription: String?
)
