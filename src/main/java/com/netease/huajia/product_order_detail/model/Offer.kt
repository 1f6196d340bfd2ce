/*
 * Holds one offer with a required price and expected finish time, filled by a generated Moshi
 * adapter; versionCount falls back to null when its key is absent.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Offer(
    @Json(name = "id") val id: String?,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "expected_finish_time") val expectedFinishTimeSec: Long,
    @Json(name = "description") val description: String?,
    @Json(name = "version_count") val versionCount: String? = null,
)
