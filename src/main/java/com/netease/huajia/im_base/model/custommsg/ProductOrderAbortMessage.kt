/*
 * Wraps an optional product order-abort payload under the data key in a custom message whose base
 * type is set to PRODUCT_ORDER_ABORT, with no fallback or control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductOrderAbortMessage(
    @Json(name = "data") val data: OrderAbortMsgData.Product? = null
) : CustomMessage(
    type = CustomMessageType.PRODUCT_ORDER_ABORT,
    fallback = null,
    control = null
)
