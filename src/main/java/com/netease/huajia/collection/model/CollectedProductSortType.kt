/*
 * Pairs a title with a value string for one sort option, and JSON must supply both.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedProductSortType(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String,
)
