/*
 * Chat message whose payload is a buyer donate order, created with the BUYER_DONATE_ORDER type and
 * no fallback or control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class BuyerDonateOrderMessage(
  @Json(name = "data")
  val data: BuyerDonateOrderMsgData
) : CustomMessage(type = CustomMessageType.BUYER_DONATE_ORDER, fallback = null, control = null)
