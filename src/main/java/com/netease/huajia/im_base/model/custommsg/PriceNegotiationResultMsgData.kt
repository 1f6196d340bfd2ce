/*
 * Models the result of a price negotiation carried in a custom chat message, with one JSON shape
 * per order kind. The sealed base exposes the shared fields, so callers can read id, text, status,
 * type and order without knowing the subtype. Each data subclass overrides every field with its
 * JSON key. The two subclasses differ only in the order key and order type.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.AmountChangeType
import im.customattachment.PriceNegotiationStatus

sealed class PriceNegotiationResultMsgData(
    open val negotiationId: String,
    open val msg: String?,
    open val status: PriceNegotiationStatus?,
    open val negotiationType: AmountChangeType?,
    open val orderInfo: OrderInfoForMsg,
) : CustomMessageBase() {

    /**
     * Project variant: the order is read from "commission_order" as a ProjectOrder, and only that
     * id and order are non-null.
     */
    @JsonClass(generateAdapter = true)
    data class ProjectMsgData(
        @Json(name = "price_id")
        override val negotiationId: String,
        @Json(name = "msg")
        override val msg: String?,
        @Json(name = "status")
        override val status: PriceNegotiationStatus?,
        @Json(name = "type")
        override val negotiationType: AmountChangeType?,
        @Json(name = "commission_order")
        override val orderInfo: OrderInfoForMsg.ProjectOrder,
    ) : PriceNegotiationResultMsgData(negotiationId, msg, status, negotiationType, orderInfo)

    /**
     * Product variant: identical keys, except the order comes from "store_order" as a
     * ProductOrder.
     */
    @JsonClass(generateAdapter = true)
    data class ProductMsgData(
        @Json(name = "price_id")
        override val negotiationId: String,
        @Json(name = "msg")
        override val msg: String?,
        @Json(name = "status")
        override val status: PriceNegotiationStatus?,
        @Json(name = "type")
        override val negotiationType: AmountChangeType?,
        @Json(name = "store_order")
        override val orderInfo: OrderInfoForMsg.ProductOrder,
    ) : PriceNegotiationResultMsgData(negotiationId, msg, status, negotiationType, orderInfo)
}
