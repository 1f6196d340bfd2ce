/*
 * Defines three order message variants. Each one holds a nullable data payload and hands a fixed
 * CustomMessageType, followed by two nulls, to the CustomMessage superclass. Because the class is
 * sealed and its constructor is private, only the nested variants can extend it.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

sealed class OrderMessage private constructor(
  open val data: OrderMsgData?,
  private val customMsgType: CustomMessageType
) : CustomMessage(customMsgType, null, null) {

  @JsonClass(generateAdapter = true)
  data class ProjectOrder(
    @Json(name = "data") override val data: OrderMsgData.ProjectOrder?
  ) : OrderMessage(data, CustomMessageType.PROJECT_ORDER)

  @JsonClass(generateAdapter = true)
  data class ProductOrder(
    @Json(name = "data") override val data: OrderMsgData.ProductOrder?
  ) : OrderMessage(data, CustomMessageType.PRODUCT_ORDER)

  /**
   * Uses the same payload type as ProductOrder; only the message type passed to the superclass is
   * different.
   */
  @JsonClass(generateAdapter = true)
  data class OvsProductOrder(
    @Json(name = "data") override val data: OrderMsgData.ProductOrder?
  ) : OrderMessage(data, CustomMessageType.OVS_PRODUCT_ORDER)
}
