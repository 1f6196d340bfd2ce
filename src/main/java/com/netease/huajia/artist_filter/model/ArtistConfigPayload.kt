/*
 * Holds the list of artist filter tabs read from the JSON key tab.
 */
package com.netease.huajia.artist_filter.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistConfigPayload(
    @Json(name = "tab")
    val artistsFilterTabs: List<ArtistsFilterTab>,
)
