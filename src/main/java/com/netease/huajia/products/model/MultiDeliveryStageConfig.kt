/*
 * Pricing config from JSON: min_price as a Long, plus the stage list stored under the key default.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MultiDeliveryStageConfig(
    @Json(name = "min_price") val minPriceCents: Long,
    @Json(name = "default") val selectableStages: List<DeliveryStageForEdit>
)
