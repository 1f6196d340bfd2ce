/*
 * Describes one followed artist as decoded from a JSON object, mapping each snake_case key to a
 * property, and gives the paging layer its uid as item id.
 */
package com.netease.huajia.ui.collection.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedArtistInfo(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "show_works") var artworks: List<Artwork>,
    @Json(name = "artist_score") val artistScore: Float,
    @Json(name = "follower_count") val followerCount: Int,
    @Json(name = "valid_mission_count") val missionCount: Int,
) : Identifiable {

    /**
     * Two entries with the same uid therefore share one paging id.
     */
    override val pagingItemId: String
        get() = uid
}
