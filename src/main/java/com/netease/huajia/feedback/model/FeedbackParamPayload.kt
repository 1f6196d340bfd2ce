/*
 * Pairs the JSON "category" list of FeedbackParam options with the boolean "feedback_limited"
 * flag.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackParamPayload(
    @Json(name = "category") val problemCategory: List<FeedbackParam>,
    @Json(name = "feedback_limited") val createNewFeedbackLimited: Boolean
)
