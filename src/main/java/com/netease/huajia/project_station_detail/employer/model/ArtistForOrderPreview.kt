/*
 * Holds an artist's uid, name and optional avatar under the JSON keys uid, name and avatar. Only
 * avatar may be null.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistForOrderPreview(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String?,
) {
  companion object
}
