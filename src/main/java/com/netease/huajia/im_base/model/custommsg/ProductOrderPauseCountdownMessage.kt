/*
 * Custom message whose data field holds a pause-countdown payload; its constructor passes
 * PRODUCT_ORDER_PAUSE_COUNTDOWN and two nulls to CustomMessage.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductOrderPauseCountdownMessage(
  @Json(name = "data") val data: ProductOrderPauseCountdownMsgData
) : CustomMessage(CustomMessageType.PRODUCT_ORDER_PAUSE_COUNTDOWN, null, null)
