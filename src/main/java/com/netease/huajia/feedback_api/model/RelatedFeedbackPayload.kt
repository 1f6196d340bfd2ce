/*
 * Holds an optional RelatedFeedback stored under the JSON key "feedback".
 */
package com.netease.huajia.feedback_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelatedFeedbackPayload(
    @Json(name = "feedback")
    val feedback: RelatedFeedback?
)
