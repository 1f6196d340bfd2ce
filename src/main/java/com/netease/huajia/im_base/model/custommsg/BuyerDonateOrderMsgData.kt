/*
 * Payload of a buyer donate order message: order_id is required and typed as DonateOrderId, while
 * msg, im_msg_content (held as description) and im_msg_skin may be null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.order_donate_base.model.DonateIMCardSkinConfig
import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyerDonateOrderMsgData(
  @Json(name = "msg")
  val msg: String?,
  @Json(name = "im_msg_content")
  val description: String?,
  @Json(name = "order_id")
  val donateOrderId: DonateOrderId,
  @Json(name = "im_msg_skin")
  val skinConfig: DonateIMCardSkinConfig?,
) : CustomMessageBase()
