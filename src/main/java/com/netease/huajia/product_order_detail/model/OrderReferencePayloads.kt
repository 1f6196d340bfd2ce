/*
 * Wraps an optional OrderReference under the JSON key "order_reference" for Moshi.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderReferencePayloads(
    @param:Json(name = "order_reference")
    val orderReference: OrderReference?,
)
