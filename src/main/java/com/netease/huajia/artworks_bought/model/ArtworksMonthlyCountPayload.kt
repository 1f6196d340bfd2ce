/*
 * Holds a total count, a final count and a per-month breakdown, read from the JSON keys count,
 * final_count and monthly_counts.
 */
package com.netease.huajia.artworks_bought.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworksMonthlyCountPayload(
    @Json(name = "count")
    val totalArtworksCount: Int,
    @Json(name = "final_count")
    val totalFinalArtworksCount: Int,
    @Json(name = "monthly_counts")
    val artworksMonthlyCounts: List<ArtworksMonthlyCount>
)
