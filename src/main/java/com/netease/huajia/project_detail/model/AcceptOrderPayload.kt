/*
 * Data for accepting an order: an optional staged payment order and a required list of pay
 * methods.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AcceptOrderPayload(
    @Json(name = "pay_order") val stagePayOrder: StagePayOrder?,
    @Json(name = "pay_methods") val payMethods: List<PayMethod>,
)
