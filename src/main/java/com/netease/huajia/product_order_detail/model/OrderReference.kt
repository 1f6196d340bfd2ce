/*
 * Holds an order's optional demand table, read from the "demand_table" JSON key through
 * OrderReferenceJsonAdapter.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.orders_base.model.OrderDemandTable

@JsonClass(generateAdapter = true)
data class OrderReference(
    @param:Json(name = "demand_table")
    val demandTable: OrderDemandTable?,
)
