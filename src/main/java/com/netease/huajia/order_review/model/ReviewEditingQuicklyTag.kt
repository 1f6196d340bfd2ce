/*
 * One quick tag for editing a review; title, desc and match_desc must all be present as non-null
 * strings.
 */
package com.netease.huajia.order_review.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewEditingQuicklyTag(
    @Json(name = "title") val title: String,
    @Json(name = "desc") val description: String,
    @Json(name = "match_desc") val contentToMatchDescription: String,
)
