/*
 * Holds one month's count, read from the JSON keys year, month and monthly_count, all three
 * required integers.
 */
package com.netease.huajia.artworks_bought.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworksMonthlyCount(
    @Json(name = "year")
    val year: Int,
    @Json(name = "month")
    val month: Int,
    @Json(name = "monthly_count")
    val monthlyCount: Int
)
