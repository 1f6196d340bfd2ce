/*
 * Moshi model for the filter response, holding community tabs read from content_type_list.
 */
package com.netease.huajia.home_follow.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilterPayload(
    @Json(name = "content_type_list")
    val communityTabs: List<CommunityTabContent>
)
