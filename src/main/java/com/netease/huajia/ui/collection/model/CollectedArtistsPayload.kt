/*
 * Wraps the artist_list JSON array as a list of followed artists.
 */
package com.netease.huajia.ui.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedArtistsPayload(
    @Json(name = "artist_list") val artists: List<CollectedArtistInfo>
)
