/*
 * Holds an optional list of artworks that is read from and written to the JSON field "works".
 */
package com.netease.huajia.artworks_base_ui.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadArtworkPayload(
    @Json(name = "works")
    val artworks: List<Artwork>?,
)
