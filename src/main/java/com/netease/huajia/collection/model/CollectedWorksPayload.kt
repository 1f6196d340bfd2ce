/*
 * Holds one page of collected artworks, the id read from last_like_id, and the has_more flag
 * required by HasMorePayload.
 */
package com.netease.huajia.collection.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.artwork.Artwork

@JsonClass(generateAdapter = true)
data class CollectedWorksPayload(
    @Json(name = "work_list") val artworks: List<Artwork>,
    @Json(name = "last_like_id") val lastLikedArtworkId: String?,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload
