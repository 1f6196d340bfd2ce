/*
 * Holds an aborted order's id, state and two refund price fields read from snake_case JSON keys.
 * Only id is non-nullable.
 */
package com.netease.huajia.product_order_detail.model

import app.common.model.OrderState
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderAbortForOrderDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "status")
    val status: OrderState?,
    @Json(name = "refund_pay_price")
    val refundPayPriceCentsDM: Long?,
    @Json(name = "refund_result_price")
    val refundResultPriceCentsDM: Long?
)
