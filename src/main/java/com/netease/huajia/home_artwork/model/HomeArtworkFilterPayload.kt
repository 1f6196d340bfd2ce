package com.netease.huajia.home_artwork.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The home ARTWORK page's config (/napp/work/filters): its tabs and the address of the display
 * rules that the header's link button opens. Written from its callers.
 */
@JsonClass(generateAdapter = true)
data class HomeArtworkFilterPayload(
    @Json(name = "tabs")
    val tabs: List<HomeArtworkTab>,
    @Json(name = "artwork_display_rule_detail_url")
    val artworkDisplayRuleDetailUrl: String? = null,
)
