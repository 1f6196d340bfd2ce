/*
 * Carries a group's filter data: "theme" is required and becomes group, while "order_by" may be
 * absent or null.
 */
package com.netease.huajia.feed_group_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.route.FeedEditorRouter

@JsonClass(generateAdapter = true)
data class WelveLiaFilterPayload(
    @Json(name = "theme")
    val group: FeedEditorRouter.AlteVan,
    @Json(name = "order_by")
    val sortOptions: List<FilterSortOption>?
)
