/*
 * Response body that pairs an optional shipping trace with a required address, read from the
 * shipping_info and address_info keys.
 */
package com.netease.huajia.physical_orders.model

import com.netease.huajia.physical_base.model.ShippingAddress
import com.netease.huajia.physical_base.model.ShippingTracing
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShippingTracingDetailPayload(
  @Json(name = "shipping_info")
  val tracing: ShippingTracing?,
  @Json(name = "address_info")
  val address: ShippingAddress
)
