/*
 * Wraps the hot keyword list returned under the keywords key; the list itself is required.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HotKeywordsPayload(
    @Json(name = "keywords")
    val keywords: List<HotKeyword>,
)
