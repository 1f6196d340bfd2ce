/*
 * Holds one page of artist search results read from JSON: the artist list under artist_list and a
 * has_more flag that is exposed through HasMorePayload.
 */
package com.netease.huajia.collection_base.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.artists.model.Artist

@JsonClass(generateAdapter = true)
data class CollectedArtistSearchPayload(
    @Json(name = "artist_list")
    val artists: List<Artist>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload
