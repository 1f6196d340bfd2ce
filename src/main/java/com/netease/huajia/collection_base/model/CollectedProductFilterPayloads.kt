/*
 * Sort option lists for collected products: order_options is required, while roll_order_options
 * may be null.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedProductFilterPayloads(
    @Json(name = "order_options") val sortOptions: List<CollectedProductSortType>,
    @Json(name = "roll_order_options") val rollSortOptions: List<CollectedProductSortType>?
)
