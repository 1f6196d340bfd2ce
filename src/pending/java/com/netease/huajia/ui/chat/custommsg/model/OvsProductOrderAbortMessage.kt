/*
 * Data class for the product-order-abort custom message. It carries an optional
 * OrderAbortMsgData.Product and passes OVS_PRODUCT_ORDER_ABORT and three nulls to its superclass.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class OvsProductOrderAbortMessage(
    @Json(name = "data")
    val data: OrderAbortMsgData.Product? = null
) : CustomMessage(
    CustomMessageType.OVS_PRODUCT_ORDER_ABORT, null, null, null
)
