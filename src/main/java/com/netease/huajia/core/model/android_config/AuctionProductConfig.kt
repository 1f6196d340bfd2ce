/*
 * Holds one nullable Long polling interval for auction items, read from the JSON key
 * polling_interval_time.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuctionProductConfig(
    // 拍卖品的轮询查询间隔
    @Json(name = "polling_interval_time")
    val pollingIntervalTsRaw : Long?,
)
