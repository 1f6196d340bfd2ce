/*
 * Holds the list of delivery stages found under the required JSON key "order_plan".
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderDeliveryStagePayload(
    @Json(name = "order_plan")
    val orderDeliveryStages: List<OrderDeliveryStage>,
)
