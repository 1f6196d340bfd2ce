/*
 * Holds a payload with three optional lists: groups read from "themes", default topics from
 * "default_topics" and sort options from "order_by", each null when absent.
 */
package com.netease.huajia.ixvatra.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.route.FeedEditorRouter

@JsonClass(generateAdapter = true)
data class AlteVanListPayload(
    @Json(name = "themes") val groups: List<FeedEditorRouter.AlteVan>?,
    @Json(name = "default_topics") val defaultTopics: List<FeedEditorRouter.TalreTix>?,
    @Json(name = "order_by") val sortOptions: List<FilterSortOption>?
)
