/*
 * Holds one review: optional free text plus a required list of ReviewScore entries.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewContent(
    @Json(name = "content") val content: String?,
    @Json(name = "scores") val scores: List<ReviewScore>,
)
