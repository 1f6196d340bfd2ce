/*
 * Holds the artists from a search response, read from the "artist_list" key, or null.
 */
package com.netease.huajia.search_picture.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchArtistPayload(
    @Json(name = "artist_list")
    val artists: List<Artist>?
)
