/*
 * Payload of an order-abort message: abortId and the nested store order are required, while msg,
 * status, tips and the mutable localData may be null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chatmsg.ProductOrderAbortStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderAbortMsgData(

    @Json(name = "abort_id")
    val abortId: String,

    @Json(name = "msg")
    val msg: String?,

    @Json(name = "status")
    val status: ProductOrderAbortStatus?,

    @Json(name = "store_order")
    val productOrderForMsg: ProductOrderForMsg,

    @Json(name = "tips")
    val tips: String?,

    @Json(name = "__android_local_data_for_product_order_abort")
    var localData: LocalDataForProductOrderAbortMsg?
): BaseCustomMessage()
