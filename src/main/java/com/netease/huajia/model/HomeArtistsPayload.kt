/*
 * Holds one page of artist list entries decoded from JSON, exposing the has_more flag through the
 * HasMorePayload interface.
 */
package com.netease.huajia.model

import com.netease.huajia.artists.ArtistInfoForList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class HomeArtistsPayload(
    @Json(name = "artists") val artistList: List<ArtistInfoForList>,
    @Json(name = "has_more") override val hasMore: Boolean
) : HasMorePayload
