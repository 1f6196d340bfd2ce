/*
 * Pairs the employer's and the artist's score descriptions; both are required, so if either is
 * missing, parsing fails.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderReviewResp (
    @Json(name = "employer_desc") val employerDesc : ScoreDesc,
    @Json(name = "artist_desc") val artistDesc: ScoreDesc
)
