/*
 * Holds a titled score; the JSON "score" value is kept as a nullable string named value.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserScore(
    @Json(name = "title")
    val title: String?,
    @Json(name = "score")
    val value: String?,
)
