/*
 * Moshi-generated adapter reads the JSON field feedback_list into the list of feedback entries.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackListPayload(
    @Json(name = "feedback_list")
    val feedbackList: List<FeedbackInfo>,
)
