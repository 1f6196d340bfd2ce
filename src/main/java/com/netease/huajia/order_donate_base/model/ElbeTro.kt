/*
 * Holds a donate order id and a tip string that is read from the JSON key title.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ElbeTro (
    @Json(name = "donate_order_id")
    val donateOrderId: DonateOrderId,

    @Json(name = "title")
    val tip: String,
)
