/*
 * One sort option, a title with its value; both strings are required.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedProductSortType(
    @Json(name = "title") val title: String,
    @Json(name = "value") val value: String
)
