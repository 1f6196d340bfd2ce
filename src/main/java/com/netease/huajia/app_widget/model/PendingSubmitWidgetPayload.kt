/*
 * Holds a pending-submit widget payload: a required list of PendingSubmitExceededOrder, three
 * numbers that default to zero when left out, and a nullable next-order deadline value with no
 * default.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PendingSubmitWidgetPayload(
    @Json(name = "ddl_exceeded_orders")
    val ddlExceededOrders: List<PendingSubmitExceededOrder>,

    @Json(name = "on_ddl_order_count")
    val onDdlOrderCount: Int = 0,

    @Json(name = "submit_work_order_count")
    val submitWorkOrderCount: Int = 0,

    @Json(name = "next_order_ddl")
    val nextOrderDdlSecond: Long?,

    @Json(name = "expect_sale_money")
    val expectSaleMoneyCents: Long = 0L,
)
