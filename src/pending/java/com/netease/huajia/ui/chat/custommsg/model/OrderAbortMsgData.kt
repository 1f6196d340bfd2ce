/*
 * Models the payload of an order-abort chat message as a sealed class with two JSON-mapped
 * variants, Product and Project. Both hold the base fields and forward them to the base
 * constructor. They differ only in the JSON key that holds the order info.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chatenums.AbortStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

sealed class OrderAbortMsgData(
    open val abortId: String,
    open val msg: String?,
    open val status: AbortStatus?,
    open val tips: String?,
    open val orderInfo: MsgOrderInfo,
    open val localData: LocalDataForOrderAbortMsg?,
) : BaseMessageData() {
    /**
     * Order summary held by both variants; only cover is nullable, so a missing id, name or price
     * fails parsing.
     */
    @JsonClass(generateAdapter = true)
    data class MsgOrderInfo(
        @Json(name = "id") val orderId: String,
        @Json(name = "name") val name: String,
        @Json(name = "price") val price: Long,
        @Json(name = "cover_url") val cover: String?,
    ) : Serializable

    /**
     * Reads the order from the "store_order" key. localData is a var that defaults to null, and
     * because it overrides the base property, reads through OrderAbortMsgData see later
     * assignments.
     */
    @JsonClass(generateAdapter = true)
    data class Product(
        @Json(name = "abort_id") override val abortId: String,
        @Json(name = "msg") override val msg: String?,
        @Json(name = "status") override val status: AbortStatus?,
        @Json(name = "store_order") override val orderInfo: MsgOrderInfo,
        @Json(name = "tips") override val tips: String?,
        @Json(
            name = "__android_local_data_for_product_order_abort"
        ) override var localData: LocalDataForOrderAbortMsg? = null,
    ) : OrderAbortMsgData(
        abortId = abortId,
        msg = msg,
        status = status,
        tips = tips,
        orderInfo = orderInfo,
        localData = localData,
    )

    /**
     * Same fields as Product, but reads the order from "commission_order"; it uses the same
     * local-data key as Product.
     */
    @JsonClass(generateAdapter = true)
    data class Project(
        @Json(name = "abort_id") override val abortId: String,
        @Json(name = "msg") override val msg: String?,
        @Json(name = "status") override val status: AbortStatus?,
        @Json(name = "commission_order") override val orderInfo: MsgOrderInfo,
        @Json(name = "tips") override val tips: String?,
        @Json(
            name = "__android_local_data_for_product_order_abort"
        ) override var localData: LocalDataForOrderAbortMsg? = null,
    ) : OrderAbortMsgData(
        abortId = abortId,
        msg = msg,
        status = status,
        tips = tips,
        orderInfo = orderInfo,
        localData = localData,
    )
}
