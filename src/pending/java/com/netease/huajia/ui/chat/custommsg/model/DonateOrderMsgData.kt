/*
 * Holds the payload of a donate order message. Its JSON keys differ from the property names, for
 * example "msg" for desc and "business_order" for order. Only the order id is non-null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.order_donate_base.model.DonateOrderId

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DonateOrderMsgData(
    @Json(name = "msg")
    val desc: String?,
    @Json(name = "business_order")
    val order: Order?,
    @Json(name = "order_id")
    val donateOrderId: DonateOrderId,
    @Json(name = "tip")
    val tip: String?,
): BaseMessageData() {

    /**
     * Order requires id, name, price and buyer id; only the cover URL may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "id")
        val orderId: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "price")
        val price: Long,
        @Json(name = "cover_url")
        val cover: String?,
        @Json(name = "buyer_id")
        val buyerId: String,
    ): Serializable
}
