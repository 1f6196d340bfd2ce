/*
 * Holds one user entry of a paged follow list, parsed from JSON keys such as avatar_pendant and
 * follower. toBasicUser keeps the uid, name, avatar and frame, and drops the follower flag.
 */
package com.netease.huajia.follow_list.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowedUser(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,
    @Json(name = "follower")
    val isMyFollower: Boolean?,
) : Identifiable {
    companion object {}

    /**
     * The paging library tells items apart by uid, so two entries with the same uid count as one
     * item.
     */
    override val pagingItemId: String get() {
        return uid
    }

    fun toBasicUser(): BasicUser {
        return BasicUser(uid, name, avatar, avatarFrame)
    }
}
