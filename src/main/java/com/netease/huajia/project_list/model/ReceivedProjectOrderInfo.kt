/*
 * Describes one received order as Moshi reads it, with @Json mapping the snake_case JSON keys to
 * property names. Only id and expectedBudgetCents are non-null, so only their keys must be present
 * with non-null values.
 */
package com.netease.huajia.project_list.model

import app.order.types.WaitActionType
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order3.ReviewStatus
import app.artwork2.OrderStatusId

/**
 * With generateAdapter set, Moshi looks up ReceivedProjectOrderInfoJsonAdapter by name for this
 * class.
 */
@JsonClass(generateAdapter = true)
data class ReceivedProjectOrderInfo(
    @Json(name = "id") val id: String,
    @Json(name = "status") val status: OrderStatusId?,
    @Json(name = "detail_status_desc") val statusDescription: String?,
    @Json(name = "result_price") val expectedBudgetCents: Long,
    @Json(name = "ddl_exceeded") val artistExceededDeadline: Boolean?,
    @Json(name = "expected_finish_time") val expectedFinishTimeSeconds: Long?,
    @Json(name = "action_type") val actionType: WaitActionType?,
    @Json(name = "evaluate_status") val reviewStatus: ReviewStatus?,
    @Json(name = "artist_pin") val isStarred: Boolean?,
    @Json(name = "artist_remark") val remark: String?,
    @Json(name = "current_plan") val currentPlan: DeliveryStage?
)
