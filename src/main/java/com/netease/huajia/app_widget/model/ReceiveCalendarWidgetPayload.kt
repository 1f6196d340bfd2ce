/*
 * Declares the payload that the generated adapter decodes. The three counts fall back to 0 when
 * their keys are absent, while both lists must always be present.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceiveCalendarWidgetPayload(
    @Json(name = "ddl_exceeded_orders") val ddlExceededOrders: List<ReceiveCalendarExceededOrder>,
    @Json(name = "on_ddl_order_count") val onDdlOrderCount: Int = 0,
    @Json(name = "submit_work_order_count") val submitWorkOrderCount: Int = 0,
    @Json(name = "today_submit_work_order_count") val todaySubmitWorkOrderCount: Int = 0,
    @Json(name = "orders") val orders: List<ReceiveCalendarOrder>,
)
