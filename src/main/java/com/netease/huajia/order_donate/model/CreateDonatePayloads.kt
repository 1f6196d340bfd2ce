/*
 * Request body that nests a donate order id under "order", as {"order": {"id": ...}}, with a
 * generated Moshi adapter for each level.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateDonatePayloads(
    @Json(name = "order")
    val order: Order,
) {
    @JsonClass(
        generateAdapter = true,
    )
    data class Order(
        @Json(name = "id")
        val donateOrderId: DonateOrderId,
    )
}
