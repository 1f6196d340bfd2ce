/*
 * Describes one collected artist decoded from a JSON object, with each property bound to its
 * snake_case key, and reports uid as its paging item id through Identifiable.
 */
package com.netease.huajia.collection.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * artworks is the only var, so the work list can be replaced after decoding while the other six
 * properties stay fixed.
 */
@JsonClass(generateAdapter = true)
data class CollectedArtistInfo(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "show_works")
    var artworks: List<Artwork>,
    @Json(name = "artist_score")
    val artistScore: Float,
    @Json(name = "follower_count")
    val followerCount: Int,
    @Json(name = "valid_mission_count")
    val missionCount: Int,
) : Identifiable {
    override val pagingItemId: String get() = uid
}
