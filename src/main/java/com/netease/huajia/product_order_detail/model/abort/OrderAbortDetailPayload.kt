/*
 * Holds one abort response: the required order_abort detail and order info, plus an accepted_step
 * stage that may be null, each mapped by its @Json name.
 */
package com.netease.huajia.product_order_detail.model.abort

import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.project_detail.model.OrderInfoForAbortDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderAbortDetailPayload(
    @Json(name = "order_abort")
    val abortDetail: OrderAbortDetail,
    @Json(name = "order")
    val order: OrderInfoForAbortDetail,
    @Json(name = "accepted_step")
    val acceptedStage: AcceptedStageForOrderDetail?,
)
