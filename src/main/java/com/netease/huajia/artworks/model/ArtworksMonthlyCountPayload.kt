/*
 * Wraps the overall and final artwork totals with a per-month count list, read from JSON keys
 * named in the @Json annotations.
 */
package com.netease.huajia.artworks.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
public data class ArtworksMonthlyCountPayload(
  @Json(name = "count")
  val totalArtworksCount: Int,
  @Json(name = "final_count")
  val totalFinalArtworksCount: Int,
  @Json(name = "monthly_counts")
  val artworksMonthlyCounts: List<ArtworksMonthlyCount>
)
