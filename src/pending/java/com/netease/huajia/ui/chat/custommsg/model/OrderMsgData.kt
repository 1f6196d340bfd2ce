/*
 * Describes the payload carried inside an order message: an optional text, order details and an
 * optional evaluation flag. The two subclasses share the msg and is_evaluate_msg keys but read
 * their order details from different keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

public sealed class OrderMsgData(
  public open val msg: String?,
  public open val orderInfo: OrderInfoForMsg,
  public open val isEvaluatedMsg: Boolean?,
) : BaseCustomMessage() {

  /**
   * Product order details are read from the "store_order" key, and orderInfo is narrowed to
   * OrderInfoForMsg.ProductOrder.
   */
  @JsonClass(generateAdapter = true)
  public data class ProductOrder(
    @Json(name = "msg")
    override val msg: String?,
    @Json(name = "store_order")
    override val orderInfo: OrderInfoForMsg.ProductOrder,
    @Json(name = "is_evaluate_msg")
    override val isEvaluatedMsg: Boolean?,
  ) : OrderMsgData(msg, orderInfo, isEvaluatedMsg)

  /**
   * Project order details are read from "commission_order"; their JSON form is handled by
   * OrderInfoForMsg_ProjectOrderJsonAdapter.
   */
  @JsonClass(generateAdapter = true)
  public data class ProjectOrder(
    @Json(name = "msg")
    override val msg: String?,
    @Json(name = "commission_order")
    override val orderInfo: OrderInfoForMsg.ProjectOrder,
    @Json(name = "is_evaluate_msg")
    override val isEvaluatedMsg: Boolean?,
  ) : OrderMsgData(msg, orderInfo, isEvaluatedMsg)
}
