/*
 * Holds the artist list and optional following extra that are read from a JSON object keyed
 * artist_list and extra.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.follow.FollowingExtra
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedArtistsPayload(
    @Json(name = "artist_list") val artists: List<Artist>,
    @Json(name = "extra") val extra: FollowingExtra?,
)
