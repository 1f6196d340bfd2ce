/*
 * Models a JSON object holding an inquiry and an order, each an object with one string id; every
 * property is non-null, so all four values are required.
 */
package com.netease.huajia.product_orders.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateInquiryPayload(
    @Json(name = "inquiry") val inquiry: Inquiry,
    @Json(name = "order") val order: Order
) {
    @JsonClass(generateAdapter = true)
    data class Inquiry(
        @Json(name = "id") val id: String,
    )

    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "id") val id: String,
    )
}
