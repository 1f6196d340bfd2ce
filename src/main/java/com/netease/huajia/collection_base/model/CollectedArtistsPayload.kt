/*
 * Holds the collected artists list from the JSON key artist_list, plus following metadata under
 * extra, which may be null.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.follow.FollowingExtra

@JsonClass(generateAdapter = true)
data class CollectedArtistsPayload(
    @Json(name = "artist_list")
    val artists: List<Artist>,
    @Json(name = "extra")
    val extra: FollowingExtra?,
)
