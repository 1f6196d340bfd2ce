/*
 * Holds one delivery stage read from JSON: a name, a pay percent kept as a string, a step number
 * and an optional accept time. It also carries two nullable lists of OrderFile.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.orders_base.model.OrderFile
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderDeliveryStage(
    @Json(name = "name")
    val name: String,
    @Json(name = "pay_percent")
    val payPercent: String,
    @Json(name = "step")
    val stageId: Int,
    @Json(name = "accept_time")
    val finishedTimeTsSeconds: Long?,
    @Json(name = "store_work")
    val orderFiles: List<OrderFile>?,
    @Json(name = "additional_work")
    val additionalOrderFiles: List<OrderFile>?,
)
