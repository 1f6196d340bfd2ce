/*
 * Pause-countdown payload: a required title read from the msg key, and an optional store_order
 * that holds just the order id.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderPauseCountdownMsgData(
  @Json(name = "msg")
  val title: String,
  @Json(name = "store_order")
  val storeOrder: ProductOrder?
) {
  @JsonClass(generateAdapter = true)
  data class ProductOrder(
    @Json(name = "id")
    val id: String
  )
}
