package com.netease.huajia.home_artwork.model

import app.util4.HasMorePayload
import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of a home ARTWORK tab (/napp/work/list); a rank tab also gets the shown date's name
 * and the dates before and after it. Written from its callers.
 */
@JsonClass(generateAdapter = true)
data class HomeArtworkPayload(
    @Json(name = "work_list")
    val artworks: List<Artwork>,
    @Json(name = "like_color_egg")
    val likeIconConfig: LikeIconConfig? = null,
    @Json(name = "has_more")
    override val hasMore: Boolean,
    @Json(name = "pre_rank_date")
    val preRankDate: String? = null,
    @Json(name = "next_rank_date")
    val nextRankDate: String? = null,
    @Json(name = "date_show_name")
    val dateShowName: String? = null,
) : HasMorePayload
