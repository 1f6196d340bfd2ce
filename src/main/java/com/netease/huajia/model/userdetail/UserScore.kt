/*
 * Holds a titled score read from JSON, where the key "score" fills value.
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserScore(
    @Json(name = "title") val title: String?,
    @Json(name = "score") val value: String?
)
