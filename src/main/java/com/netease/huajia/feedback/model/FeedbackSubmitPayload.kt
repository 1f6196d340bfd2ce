package com.netease.huajia.feedback.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The answer to a new feedback (FeedbackApi.createFeedback): the id the server gave it. */
@JsonClass(generateAdapter = true)
data class FeedbackSubmitPayload(
    @Json(name = "id") val feedbackId: String,
)
