/*
 * Describes the cart payload read from JSON: cart_item_list becomes goods, and the optional extras
 * object carries shipping_free_price as a nullable Long.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShoppingCartPayload(
    @Json(name = "cart_item_list")
    val goods: List<ShoppingCartGoods>,
    @Json(name = "extras")
    val extras: Extras?
) {

    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "shipping_free_price")
        val freeShippingThresholdPriceCents: Long?
    )
}
