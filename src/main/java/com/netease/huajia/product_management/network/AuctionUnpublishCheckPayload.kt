/*
 * Models a JSON object whose only field, tip, may be absent or null.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuctionUnpublishCheckPayload(
    @Json(name = "tip")
    val tip: String?,
)
