/*
 * Moshi model of one artist row in a paged list, with profile, tags, artworks and counters, which
 * implements Identifiable by using uid as its paging key.
 */
package com.netease.huajia.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When the has_invite, artist_score, follower_count or valid_mission_count keys are absent, the
 * constructor defaults of false and zero apply.
 */
@JsonClass(generateAdapter = true)
data class ArtistListInfo(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String?,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "show_tags") val showTags: List<String>,
    @Json(name = "detailed_show_works") var showArtworks: List<Artwork>,
    @Json(name = "has_invite") val isInvited: Boolean = false,
    @Json(name = "artist_score") val artistScore: Float = 0F,
    @Json(name = "follower_count") val followerCount: Int = 0,
    @Json(name = "valid_mission_count") val missionCount: Int = 0,
) : Identifiable {
    /**
     * Returns uid, so each row's paging id equals its user id.
     */
    override val pagingItemId: String get() {
        return uid
    }
}
