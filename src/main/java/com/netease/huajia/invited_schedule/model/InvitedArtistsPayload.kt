/*
 * Moshi-mapped page of invited artists with an optional open-invite count and a has_more flag for
 * paging.
 */
package com.netease.huajia.invited_schedule.model

import com.netease.huajia.artists.model.Artist
import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitedArtistsPayload(
  @Json(name = "artist_list") val artists: List<Artist>,
  @Json(name = "open_invite_artist_count") val openInvitedArtistCount: Int?,
  @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload
