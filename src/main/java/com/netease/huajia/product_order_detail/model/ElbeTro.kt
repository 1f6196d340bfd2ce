/*
 * Pairs a donate order id with the text from the JSON key "title", which is exposed as tip;
 * neither may be null.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ElbeTro(
    @Json(name = "donate_order_id") val donateOrderId: DonateOrderId,
    @Json(name = "title") val tip: String,
)
