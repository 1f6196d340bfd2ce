/*
 * Carries a project's title, its maximum and minimum budget and its end date. The JSON key name
 * maps to title, and all four values are required.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectForOrderPreview(
    @Json(name = "name") val title: String,
    @Json(name = "max_price") val maxBudgetCny: Long,
    @Json(name = "min_price") val minBudgetCny: Long,
    @Json(name = "end_date") val deadlineTsSeconds: Long,
) {
  companion object
}
