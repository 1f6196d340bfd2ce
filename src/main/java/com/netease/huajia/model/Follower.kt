/*
 * Describes one user in a follower list as read from JSON with Moshi. It maps snake_case keys such
 * as artist_auth_status and update_time onto the properties below, and FollowerJsonAdapter reads
 * and writes it.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Follower(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "intro")
    val intro: String?,
    @Json(name = "star")
    val star: Int,
    @Json(name = "artist_auth_status")
    val brataBexStatus: Int,
    @Json(name = "employer_auth_status")
    val employerAuthStatus: Int,
    @Json(name = "is_artist_authed")
    val isArtistAuthed: Boolean,
    @Json(name = "is_employer_authed")
    val isEmployerAuthed: Boolean,
    @Json(name = "following_count")
    val followingCount: Long,
    @Json(name = "follower_count")
    val followerCount: Long,
    @Json(name = "followed")
    val followed: Boolean,
    @Json(name = "update_time")
    val time: Long,
    var fromUid: String?
)
