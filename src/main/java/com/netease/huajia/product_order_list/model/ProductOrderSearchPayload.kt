/*
 * Maps the JSON keys orders and has_more onto a required Order list and the hasMore flag that
 * HasMorePayload declares.
 */
package com.netease.huajia.product_order_list.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderSearchPayload(
    @Json(name = "orders")
    val orders: List<Order>,
    @Json(name = "has_more")
    override val hasMore: Boolean
): HasMorePayload
