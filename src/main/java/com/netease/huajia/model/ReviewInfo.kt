/*
 * Groups the review data for a project: optional tip text and up to three ReviewContent blocks,
 * one each for the current user, the employer and the artist. Any of these may be null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewInfo(
    @Json(name = "tip_title") val tipTitle: String?,
    @Json(name = "tip_detail") val tipDetail: String?,
    @Json(name = "mine_review") val mineReview: ReviewContent?,
    @Json(name = "employer_review") val employerReview: ReviewContent?,
    @Json(name = "artist_review") val artistReview: ReviewContent?,
)
