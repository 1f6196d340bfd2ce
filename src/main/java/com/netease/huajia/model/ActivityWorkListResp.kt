/*
 * Moshi model for a response carrying a count, a list of artworks and an optional message.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityWorkListResp(
    @Json(name = "count") val count: Int,
    @Json(name = "works") val artworks: List<Artwork>,
    @Json(name = "msg") val msg: String?,
)
