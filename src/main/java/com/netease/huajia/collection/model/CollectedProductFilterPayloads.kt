/*
 * Wraps the list of sort options that is read from and written to the JSON key order_options.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedProductFilterPayloads(
    @Json(name = "order_options")
    val sortOptions: List<CollectedProductSortType>,
)
