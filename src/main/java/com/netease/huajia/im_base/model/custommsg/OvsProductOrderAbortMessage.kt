/*
 * Declares an OVS_PRODUCT_ORDER_ABORT message whose optional data payload defaults to null; the
 * other two base arguments are null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class OvsProductOrderAbortMessage(
    @Json(name = "data") val data: OrderAbortMsgData.Product? = null
): CustomMessage(CustomMessageType.OVS_PRODUCT_ORDER_ABORT, null, null)
