/*
 * Holds one abort reason, a text title plus an integer type, mapped from JSON by Moshi.
 */
package com.netease.huajia.product_order_detail.net

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbortReason(
    @Json(name = "title") val title: String,
    @Json(name = "type") val type: Int,
)
