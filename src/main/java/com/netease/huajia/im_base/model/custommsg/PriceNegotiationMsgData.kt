/*
 * Models a price-negotiation chat message as a sealed base with two Moshi-serialisable variants:
 * one whose order sits under "commission_order" and one whose order sits under "store_order". Each
 * variant overrides every base property and hands the values to the base constructor, so code
 * holding the base type reads the same fields whichever variant it received. The mutable localData
 * is stored under "__android_local_data_for_price", so whatever is assigned to it is serialised
 * along with the rest of the message.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.AmountChangeType

/**
 * Because the class is sealed, a when over its subtypes is exhaustive with only the two variants
 * below; orderInfo is typed as the general OrderInfoForMsg here and narrowed to a specific order
 * type in each variant.
 */
sealed class PriceNegotiationMsgData(
    open val negotiationId: String,
    open val msg: String?,
    open val content: String?,
    open val highlights: List<String>?,
    open val negotiationType: AmountChangeType?,
    open val orderInfo: OrderInfoForMsg,
    open var localData: LocalDataForPriceMsg?,
) : CustomMessageBase() {

    /**
     * Variant whose order is read from "commission_order" as a ProjectOrder; price_id and that
     * order are non-null, and every other field may be null.
     */
    @JsonClass(generateAdapter = true)
    data class ProjectMsgData(
        @Json(name = "price_id") override val negotiationId: String,
        @Json(name = "msg") override val msg: String?,
        @Json(name = "content") override val content: String?,
        @Json(name = "highlights") override val highlights: List<String>?,
        @Json(name = "type") override val negotiationType: AmountChangeType?,
        @Json(name = "__android_local_data_for_price") override var localData: LocalDataForPriceMsg?,
        @Json(name = "commission_order") override val orderInfo: OrderInfoForMsg.ProjectOrder,
    ) : PriceNegotiationMsgData(
        negotiationId, msg, content, highlights, negotiationType, orderInfo, localData
    )


    /**
     * Variant whose order is read from "store_order" as a ProductOrder; apart from that key and
     * type, its fields match ProjectMsgData one for one.
     */
    @JsonClass(generateAdapter = true)
    data class ProductMsgData(
        @Json(name = "price_id") override val negotiationId: String,
        @Json(name = "msg") override val msg: String?,
        @Json(name = "content") override val content: String?,
        @Json(name = "highlights") override val highlights: List<String>?,
        @Json(name = "type") override val negotiationType: AmountChangeType?,
        @Json(name = "__android_local_data_for_price") override var localData: LocalDataForPriceMsg?,
        @Json(name = "store_order") override val orderInfo: OrderInfoForMsg.ProductOrder,
    ) : PriceNegotiationMsgData(
        negotiationId, msg, content, highlights, negotiationType, orderInfo, localData
    )
}
