/*
 * Holds a price, a list of artworks, an expected day count and an optional note, serialized under
 * snake_case JSON keys; only the note may be absent.
 */
package com.netease.huajia.applied_projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppliedInfoPayload(
    @Json(name = "price")
    val expectPriceCny: String,
    @Json(name = "artist_work_show")
    val artworks: List<ArtworkForAppliedInfo>,
    @Json(name = "expect_day")
    val expectedDayNum: String,
    @Json(name = "desc")
    val note: String? = null,
)
