/*
 * Describes a standardized assessment prompt decoded from JSON; the key tip fills description, and
 * image is the only optional field.
 */
package com.netease.huajia.core.model.assessment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandardizedAssessment(
    @Json(name = "link_url") val linkUrl: String,
    @Json(name = "can_skip") val canSkip: Boolean,
    @Json(name = "title") val title: String,
    @Json(name = "tip") val description: String,
    @Json(name = "image") val imageUrl: String?
)
