/*
 * Holds one recommended artist entry with its recommending user, flags for already invited and
 * already applied, and an optional show-invitation flag; Identifiable exposes an id for paging.
 */
package com.netease.huajia.project_detail.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectRecommend(
    @Json(name = "id")
    val recommendId: String,
    @Json(name = "artist")
    val artist: Artist,
    @Json(name = "rec_user")
    val recommendUser: BasicUser?,
    @Json(name = "is_invited")
    val alreadyInvited: Boolean,
    @Json(name = "is_applied")
    val alreadyApplied: Boolean,
    @Json(name = "show_invitation")
    val showInvitationButton: Boolean?
): Identifiable {
    /**
     * The paging identity is the recommendation id, not the artist's.
     */
    override val pagingItemId: String get() = recommendId
}
