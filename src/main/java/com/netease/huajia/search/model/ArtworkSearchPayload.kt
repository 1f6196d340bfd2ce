/*
 * Describes one page of artwork search results read by Moshi: the artworks, an optional like-icon
 * setting and whether more results follow.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

/**
 * hasMore implements HasMorePayload, so code typed against that interface can read it without
 * knowing this class.
 */
@JsonClass(generateAdapter = true)
data class ArtworkSearchPayload(
    @Json(name = "work_list")
    val artworks: List<Artwork>,
    @Json(name = "like_color_egg")
    val likeIconConfig: LikeIconConfig?,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload
