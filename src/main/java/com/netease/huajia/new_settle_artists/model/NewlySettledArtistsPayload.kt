/*
 * Holds the artist list decoded from JSON, plus an optional settle count and the has_more flag
 * exposed through HasMorePayload.
 */
package com.netease.huajia.new_settle_artists.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class NewlySettledArtistsPayload(
    @Json(name = "artist_list")
    val artists: List<Artist>,
    @Json(name = "settle_count")
    val newlySettledArtistCounts: Int?,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload
