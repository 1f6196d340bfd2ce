/*
 * Wraps a single UserEvaluation read from the JSON key user.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserEvaluationPayload(
    @Json(name = "user")
    val userEvaluation: UserEvaluation
)
