/*
 * Holds one order-list response: a required orders list and a badge_orders list that may be absent
 * or null.
 */
package com.netease.huajia.product_order_list.model

import com.netease.huajia.badge.model.Badge
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderListResponse(
  @Json(name = "orders")
  val orderList: List<Order>,
  @Json(name = "badge_orders")
  val badges: List<Badge>?,
)
