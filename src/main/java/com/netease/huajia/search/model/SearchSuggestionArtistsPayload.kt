/*
 * Wraps the artist list found under the artist_suggestion_list JSON key, with a Moshi-generated
 * adapter.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchSuggestionArtistsPayload (
    @Json(name = "artist_suggestion_list")
    val artistList: List<Artist>
)
