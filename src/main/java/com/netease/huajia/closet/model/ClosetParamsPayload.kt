/*
 * Carries the optional purchasing_channel list; it is nullable, so the key may be null or missing.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption

@JsonClass(generateAdapter = true)
data class ClosetParamsPayload(
    @Json(name = "purchasing_channel")
    val purchaseChannels: List<PurchaseChannelOption>?
)
