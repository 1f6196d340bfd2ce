/*
 * Holds an order's id, prices in cents, buyer and seller, refund fee percentages as strings, and
 * its fee option. The @Json names map properties to JSON keys, for example "artist" to seller and
 * "pay_rate" to buyerRefundServiceFeePercent.
 */
package com.netease.huajia.project_detail.model

import app.order.file.PayType
import com.netease.huajia.orders_base.model.UserForOrder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class OrderInfoForAbortDetail(
  @Json(name = "id")
  val id: String,
  @Json(name = "result_price")
  val resultPriceCents: Long,
  @Json(name = "pay_price")
  val payPriceCents: Long,
  @Json(name = "buyer")
  val buyer: UserForOrder,
  @Json(name = "artist")
  val seller: UserForOrder,
  @Json(name = "pay_rate")
  val buyerRefundServiceFeePercent: String,
  @Json(name = "artist_pay_rate")
  val sellerRefundServiceFeePercent: String?,
  @Json(name = "service_fee_option")
  val serviceFeeType: PayType?,
) {
  public companion object
}
