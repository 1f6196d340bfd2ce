/*
 * Groups the order chat messages into a closed set. Each subclass narrows data to its own payload
 * type and passes a fixed CustomMessageType up to CustomMessage.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

public sealed class OrderMessage(
  public open val `data`: OrderMsgData?,
  private val customMsgType: CustomMessageType,
) : CustomMessage(customMsgType) {

  /**
   * Product order messages are always tagged PRODUCT_ORDER.
   */
  @JsonClass(generateAdapter = true)
  public data class ProductOrder(
    @Json(name = "data")
    override val `data`: OrderMsgData.ProductOrder?,
  ) : OrderMessage(`data`, CustomMessageType.PRODUCT_ORDER)

  /**
   * Project order messages are tagged PROJECT_ORDER.
   */
  @JsonClass(generateAdapter = true)
  public data class ProjectOrder(
    @Json(name = "data")
    override val `data`: OrderMsgData.ProjectOrder?,
  ) : OrderMessage(`data`, CustomMessageType.PROJECT_ORDER)
}
