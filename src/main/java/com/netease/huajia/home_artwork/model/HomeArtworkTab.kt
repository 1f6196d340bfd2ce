package com.netease.huajia.home_artwork.model

import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One tab of the home ARTWORK page, as /napp/work/filters lists it; a rank tab shows its quick
 * filter tags with a date selector. Written from its callers (no file of the first commit holds it).
 */
@JsonClass(generateAdapter = true)
data class HomeArtworkTab(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "is_rank")
    val isRank: Boolean = false,
    @Json(name = "filter_config")
    val filterConfig: FilterConfig = FilterConfig(),
) {
    @JsonClass(generateAdapter = true)
    data class FilterConfig(
        @Json(name = "filter_tags")
        val filterTags: List<QuicklyFilterTag>? = null,
    )
}
