package com.netease.huajia.home_mine.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Schedule counts of the home "mine" tab, and the short text the home schedule bubble shows.
 */
@JsonClass(generateAdapter = true)
data class ScheduleInfo(
    @Json(name = "artist_count")
    val artistCount: Int?,
    @Json(name = "buyer_count")
    val buyerCount: Int?,
    @Json(name = "text")
    val text: String?,
)
