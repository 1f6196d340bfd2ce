/*
 * Holds the payload of a donate-order message and maps snake_case JSON keys to differently named
 * properties; only order_id is non-null, and the nested Order, which is Serializable, describes
 * the linked business order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DonateOrderMsgData(
    @Json(name = "msg") val desc: String?,
    @Json(name = "business_order") val order: Order?,
    @Json(name = "order_id") val donateOrderId: DonateOrderId,
    @Json(name = "tip") val tip: String?
) : CustomMessageBase() {

    /**
     * Of these, id, name, price and buyer_id are non-null.
     */
    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "id") val orderId: String,
        @Json(name = "name") val name: String,
        @Json(name = "price") val price: Long,
        @Json(name = "cover_url") val cover: String?,
        @Json(name = "buyer_id") val buyerId: String
    ) : Serializable
}
