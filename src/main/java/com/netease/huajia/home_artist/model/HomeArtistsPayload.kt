/*
 * Models one page of home artist results read from JSON: the artists, a has-more flag for
 * HasMorePayload, and an optional open-invite artist count.
 */
package com.netease.huajia.home_artist.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.artists.model.Artist

@JsonClass(generateAdapter = true)
data class HomeArtistsPayload(
    @Json(name = "artist_list")
    val artistList: List<Artist>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
    @Json(name = "open_invite_artist_count")
    val openInvitedArtistCount: Int?
) : HasMorePayload
