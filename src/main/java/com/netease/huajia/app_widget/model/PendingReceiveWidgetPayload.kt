package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both counts default to 0 when their key is missing from the JSON.
 */
@JsonClass(generateAdapter = true)
data class PendingReceiveWidgetPayload(
    @Json(name = "on_ddl_order_count")
    val onDdlOrderCount: Int = 0,

    @Json(name = "today_submit_work_order_count")
    val todaySubmitWorkOrderCount: Int = 0,
)
