/*
 * Wraps a required like count string, keyed like_count in JSON.
 */
package com.netease.huajia.route.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedLikePayload(@param:Json(name = "like_count") val likeCount: String);
