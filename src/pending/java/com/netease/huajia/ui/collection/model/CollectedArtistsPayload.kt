package com.netease.huajia.ui.collection.model

import lo.Json
import lo.JsonClass

/**
 * Wrapper whose "artist_list" key is required.
 */
@JsonClass(generateAdapter = true)
data class CollectedArtistsPayload(
    @Json(name = "artist_list") val artists: List<CollectedArtistInfo>
)
