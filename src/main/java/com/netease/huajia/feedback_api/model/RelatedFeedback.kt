/*
 * Moshi model holding only the string id of related feedback.
 */
package com.netease.huajia.feedback_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelatedFeedback(
    @Json(name = "id") val id: String
)
