/*
 * Wraps the single feedback record found under the JSON key "feedback".
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackDetailPayload(
    @Json(name = "feedback") val feedbackDetail: FeedbackInfo,
)
