/*
 * Carries the artworks read from the "works" key together with the separate "count" value.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.artwork.Artwork

@JsonClass(generateAdapter = true)
data class ArtistWorkListResp(
    @Json(name = "works")
    val artworks: List<Artwork>,
    @Json(name = "count")
    val count: Int,
)
