/*
 * Holds the invited-artist payload: a required invitation list, optional invited and applied uid
 * lists, and the remaining invite count, each under a snake_case key.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitedArtistsPayload(
    @Json(name = "invited_artist_list") val projectInvitations: List<ProjectInvitation>,
    @Json(name = "invited_artist_uids") val totalInvitedArtistIds: List<String>?,
    @Json(name = "applied_artist_uids") val totalAppliedArtistIds: List<String>?,
    @Json(name = "available_invite_count") val remainingInviteCount: Int?,
)
