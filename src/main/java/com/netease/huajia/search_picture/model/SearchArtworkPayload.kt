/*
 * Holds the artworks from a search response, read from the "work_list" key, or null.
 */
package com.netease.huajia.search_picture.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchArtworkPayload(
    @Json(name = "work_list")
    val artworks: List<Artwork>?
)
