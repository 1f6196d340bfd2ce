package com.netease.huajia.feedback.model

import lo.Json
import lo.JsonClass

/**
 * Both fields are required; the adapter rejects an absent key or a null value.
 */
@JsonClass(generateAdapter = true)
data class FeedbackParamPayload(
    @Json(name = "category") val problemCategory: List<FeedbackParam>,
    @Json(name = "feedback_limited") val createNewFeedbackLimited: Boolean
)
