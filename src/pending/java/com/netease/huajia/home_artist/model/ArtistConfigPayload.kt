/*
 * Holds the artist home tab list, read from the required JSON field tab.
 */
package com.netease.huajia.home_artist.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistConfigPayload(
    @Json(name = "tab")
    val homeArtistsTabs: List<HomeArtistsTab>,
)
