/*
 * Holds one saved advanced artist search: nickname and bio keyword strings, preferred and refused
 * tag id lists, and a flag for each list; every field has a default, so partial JSON still builds
 * an entry.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistAdvancedSearchHistoryEntry(
    @Json(name = "nickname_keywords")
    val nicknameKeywords: String = "",

    @Json(name = "bio_keywords")
    val bioKeywords: String = "",

    @Json(name = "prefer_tag_ids")
    val preferTagIds: List<Int> = emptyList(),

    @Json(name = "is_prefer_include")
    val isPreferInclude: Boolean = true,

    @Json(name = "refuse_tag_ids")
    val refuseTagIds: List<Int> = emptyList(),

    @Json(name = "is_refuse_include")
    val isRefuseInclude: Boolean = false
)
