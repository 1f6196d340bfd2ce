package com.netease.huajia.project_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 收稿列表摘要信息。
 *
 * @param processingCount 当前正在进行中的项目数量。
 * @param hasOrderToReview 是否存在需要评价的订单。
 */
@JsonClass(generateAdapter = true)
data class ReceivedProjectsSummaryPayload(
    @Json(name = "working_count") val processingCount: Int?,
    @Json(name = "evaluation_tip") val hasOrderToReview: Boolean?
)
