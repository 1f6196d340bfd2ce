/*
 * Status reply holding a required "pay_order" bill and optional "pay_fail_msg" text.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatusResponse(
    @Json(name = "pay_order")
    val bill: BillForStatus,
    @Json(name = "pay_fail_msg")
    val failMsgDM: String?
)
