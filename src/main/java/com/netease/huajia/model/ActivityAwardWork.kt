/*
 * Moshi model for one award group: a title read from the desc key and its artworks.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityAwardWork(
    @Json(name = "works") var artworks: List<Artwork>,
    @Json(name = "desc") val title: String,
)
