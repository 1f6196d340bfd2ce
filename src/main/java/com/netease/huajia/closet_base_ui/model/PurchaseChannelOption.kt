/*
 * Holds one purchase channel choice as a display title and a string value, both required in JSON.
 */
package com.netease.huajia.closet_base_ui.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseChannelOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String
)
