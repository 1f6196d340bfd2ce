/*
 * Holds a user's profile details decoded from JSON by Moshi, with each property read from the
 * snake_case key named in its @Json annotation.
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at build time. The adapter fails on a missing or null value for any
 * non-null property without a default, such as uid, name or the score lists. A missing isBanned or
 * isLocked falls back to false. The follower and following counts arrive as strings, not numbers.
 */
@JsonClass(generateAdapter = true)
data class UserDetailData(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "accid")
    val accid: String?,
    @Json(name = "is_self")
    val isSelf: Boolean,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String?,
    @Json(name = "intro")
    val intro: String?,
    @Json(name = "star")
    val star: Int,
    @Json(name = "is_artist_authed")
    val isArtistAuthed: Boolean,
    @Json(name = "artist_auth_status")
    val brataBexStatus: Int,
    @Json(name = "is_employer_authed")
    val isEmployerAuthed: Boolean,
    @Json(name = "has_artist_score")
    val hasArtistScore: Boolean,
    @Json(name = "has_employer_score")
    val hasEmployerScore: Boolean,
    @Json(name = "artist_scores")
    val artistScore: List<UserScore>,
    @Json(name = "employer_scores")
    val employerScore: List<UserScore>,
    @Json(name = "home_page_tip_with_apply")
    val homePageTips: String?,
    @Json(name = "work_count")
    val worksCount: Int,
    @Json(name = "followed")
    val followed: Boolean,
    @Json(name = "following_count")
    val followingCount: String,
    @Json(name = "follower_count")
    val followerCount: String,
    @Json(name = "user_tag")
    val userTags: List<UserTag>,
    @Json(name = "is_banned")
    val isBanned: Boolean = false,
    @Json(name = "is_locked")
    val isLocked: Boolean = false
)
