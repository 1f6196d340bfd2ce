/*
 * Employer data shown on a project, decoded from JSON by a Moshi-generated adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.FollowStatus
import app.status2.VerificationStatus

/**
 * Moshi fails decoding when a non-null field such as scores or name is missing or null; only
 * showArtistTip, followStatus and brataBexStatus accept null.
 */
@JsonClass(generateAdapter = true)
data class ProjectEmployer(
    @Json(name = "accid")
    val accid: String,
    @Json(name = "is_identity_authed")
    val isAuthed:Boolean,
    @Json(name = "uid")
    val uid: String,
    @Json(name = "scores")
    val scores: List<EmployerScore>,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "show_artist_tip")
    val showArtistTip: String?,
    @Json(name = "follow_status")
    val followStatus: FollowStatus?,
    @Json(name = "artist_auth_status")
    val brataBexStatus: VerificationStatus?
)
