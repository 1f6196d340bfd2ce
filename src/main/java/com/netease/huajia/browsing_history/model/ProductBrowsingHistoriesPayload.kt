/*
 * Wraps the goods_list array from JSON as a list of ProductHistory entries.
 */
package com.netease.huajia.browsing_history.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductBrowsingHistoriesPayload(
    @Json(name = "goods_list")
    val histories:List<ProductHistory>
)
