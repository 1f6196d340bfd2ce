/*
 * Groups the commission, abort detail, order and optional accepted stage read from one JSON
 * object.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi resolves OrderAbortDetailPayloadJsonAdapter for this type; only acceptedStage may be
 * absent or null.
 */
@JsonClass(generateAdapter = true)
public data class OrderAbortDetailPayload(
  @Json(name = "commission")
  public val commission: CommissionInfoForProjectDetail,
  @Json(name = "order_abort")
  public val abortDetail: OrderAbortDetail,
  @Json(name = "order")
  public val order: OrderInfoForAbortDetail,
  @Json(name = "accepted_step")
  public val acceptedStage: AcceptedStageForOrderDetail?,
)
