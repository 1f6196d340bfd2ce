/*
 * Holds three required flags and two optional floats, read from the JSON keys index, order, sale,
 * display_rate and display_time. StoreConfigJsonAdapter handles its JSON.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreConfig(
    @Json(name = "index") val showTradeStoreTab: Boolean,
    @Json(name = "order") val showStoreStation: Boolean,
    @Json(name = "sale") val showProductManagement: Boolean,
    @Json(name = "display_rate") val productExposedDisplayRatioRaw: Float?,
    @Json(name = "display_time") val productExposedDisplayTimeSecsRaw: Float?
)
