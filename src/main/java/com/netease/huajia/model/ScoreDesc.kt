/*
 * Holds three score descriptions, each read from its own required JSON string field.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScoreDesc(
    @Json(name = "score1") val score1: String,
    @Json(name = "score2") val score2: String,
    @Json(name = "score3") val score3: String,
)
