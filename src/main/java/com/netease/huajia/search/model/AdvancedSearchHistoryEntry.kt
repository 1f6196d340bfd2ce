/*
 * Holds one advanced search entry mapped to snake_case JSON keys; only the include keyword is
 * required, while the exclude keyword, two tag id lists and two flags fall back to declared
 * defaults.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdvancedSearchHistoryEntry(
    @Json(name = "include_keyword") val includeKeyword: String,
    @Json(name = "exclude_keyword") val excludeKeyword: String = "",
    @Json(name = "prefer_tag_ids") val preferTagIds: List<Int> = emptyList(),
    @Json(name = "is_prefer_include") val isPreferInclude: Boolean = true,
    @Json(name = "refuse_tag_ids") val refuseTagIds: List<Int> = emptyList(),
    @Json(name = "is_refuse_include") val isRefuseInclude: Boolean = false,
)
