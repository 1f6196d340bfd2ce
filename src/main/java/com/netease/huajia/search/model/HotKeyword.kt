/*
 * Holds one hot search term with an optional icon URL and a required highlight flag, read from
 * JSON by Moshi.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HotKeyword(
    @Json(name = "keyword")
    val keyword: String,
    @Json(name = "icon_url")
    val iconUrl: String?,
    @Json(name = "highlight")
    val highlight: Boolean,
)
