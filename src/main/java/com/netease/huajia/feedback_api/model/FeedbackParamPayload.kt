/*
 * Moshi model of the feedback settings payload: the category list, plus flags for whether creating
 * new suggestions or problem reports is limited.
 */
package com.netease.huajia.feedback_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackParamPayload(
    @Json(name = "category") val problemCategoryList: List<FeedbackParam>,
    @Json(name = "suggestion_feedback_limited") val createNewSuggestionLimited: Boolean,
    @Json(name = "problem_feedback_limited") val createNewQuestionLimited: Boolean,
)
