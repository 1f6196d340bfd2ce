/*
 * Models the payload of an order-abort chat message as a sealed class with two Moshi-mapped
 * variants. Product reads its order from "store_order" and adds a locale, while Project reads its
 * order from "commission_order". Both variants pass every shared field up to the base constructor
 * and override the same open properties, so code can read abortId, status, orderInfo or localData
 * through OrderAbortMsgData without knowing the variant.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.PriceNegotiationStatus
import java.io.Serializable

sealed class OrderAbortMsgData(
    open val abortId: String,
    open val msg: String?,
    open val status: PriceNegotiationStatus?,
    open val tips: String?,
    open val orderInfo: MsgOrderInfo,
    open val localData: LocalDataForOrderAbortMsg?,
) : CustomMessageBase() {

    /**
     * Order summary embedded in both variants; price is a Long and only the cover URL may be
     * absent.
     */
    @JsonClass(generateAdapter = true)
    data class MsgOrderInfo(
        @Json(name = "id") val orderId: String,
        @Json(name = "name") val name: String,
        @Json(name = "price") val price: Long,
        @Json(name = "cover_url") val cover: String?
    ) : Serializable

    /**
     * The locale field exists only on this variant. localData is a var defaulting to null, and
     * because its accessor overrides the base property, later assignments are visible when the
     * object is read as OrderAbortMsgData.
     */
    @JsonClass(generateAdapter = true)
    data class Product constructor(
        @Json(name = "abort_id") override val abortId: String,
        @Json(name = "msg") override val msg: String?,
        @Json(name = "status") override val status: PriceNegotiationStatus?,
        @Json(name = "store_order") override val orderInfo: MsgOrderInfo,
        @Json(name = "tips") override val tips: String?,
        @Json(name = "locale") val locale: String?,
        @Json(name = "__android_local_data_for_product_order_abort") override var localData: LocalDataForOrderAbortMsg? = null
    ) : OrderAbortMsgData(
        abortId = abortId,
        msg = msg,
        status = status,
        tips = tips,
        orderInfo = orderInfo,
        localData = localData
    )

    /**
     * Uses the same local-data JSON key as Product, so both variants store and restore their local
     * data under one name.
     */
    @JsonClass(generateAdapter = true)
    data class Project constructor(
        @Json(name = "abort_id") override val abortId: String,
        @Json(name = "msg") override val msg: String?,
        @Json(name = "status") override val status: PriceNegotiationStatus?,
        @Json(name = "commission_order") override val orderInfo: MsgOrderInfo,
        @Json(name = "tips") override val tips: String?,
        @Json(name = "__android_local_data_for_product_order_abort") override var localData: LocalDataForOrderAbortMsg? = null
    ) : OrderAbortMsgData(
        abortId = abortId,
        msg = msg,
        status = status,
        tips = tips,
        orderInfo = orderInfo,
        localData = localData
    )

}
