/*
 * A titled score whose JSON key "score" fills value; both fields accept null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter =  true)
data class EmployerScore(
    @Json(name = "title") val title: String?,
    @Json(name = "score") val value: String?
)
