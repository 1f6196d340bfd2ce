/*
 * Abort-message wrapper whose optional data payload defaults to null and whose type is fixed to
 * PRODUCT_ORDER_ABORT.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderAbortMessage(
    @Json(name = "data") val data: ProductOrderAbortMsgData? = null,
): CustomMessage(type = CustomMessageType.PRODUCT_ORDER_ABORT)
