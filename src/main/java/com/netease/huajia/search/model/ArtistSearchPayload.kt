/*
 * Search result whose JSON key artist_list is required and may not be null.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.ArtistInfoForList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistSearchPayload(
    @Json(name = "artist_list") val artistList: List<ArtistInfoForList>,
)
