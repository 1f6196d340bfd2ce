/*
 * One month's artwork tally, tagged by year and month, converted to and from JSON by Moshi's
 * generated adapter.
 */
package com.netease.huajia.artworks.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
public data class ArtworksMonthlyCount(
  @Json(name = "year")
  val year: Int,
  @Json(name = "month")
  val month: Int,
  @Json(name = "monthly_count")
  val monthlyCount: Int
)
