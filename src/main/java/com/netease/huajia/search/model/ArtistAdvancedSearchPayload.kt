/*
 * Wraps one page of advanced artist search results: the artist list and a total count that
 * defaults to 0.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistAdvancedSearchPayload(
    @Json(name = "artist_list")
    val artists: List<Artist>,
    @Json(name = "total")
    val total: Int = 0
)
