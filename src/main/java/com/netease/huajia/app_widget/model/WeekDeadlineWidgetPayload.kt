/*
 * Top-level widget payload: required lists of exceeded and upcoming orders plus counts and a money
 * total in cents; the four numeric fields default to 0 when their keys are absent.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class WeekDeadlineWidgetPayload(
    @Json(name = "ddl_exceeded_orders") val ddlExceededOrders: List<WeekDeadlineExceededOrder>,
    @Json(name = "oversea_order_count") val overseaOrderCount: Int = 0,
    @Json(name = "submit_work_order_count") val submitWorkOrderCount: Int = 0,
    @Json(name = "on_ddl_order_count") val onDdlOrderCount: Int = 0,
    @Json(name = "expect_sale_money") val expectSaleMoneyCents: Long = 0L,
    @Json(name = "orders") val orders: List<WeekDeadlineOrder>,
)
