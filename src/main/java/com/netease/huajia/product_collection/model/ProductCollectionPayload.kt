/*
 * Holds the collection count text from JSON field follow_count_str, possibly null.
 */
package com.netease.huajia.product_collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductCollectionPayload(
    @Json(name = "follow_count_str")
    val collectCountDescDM: String?
)
