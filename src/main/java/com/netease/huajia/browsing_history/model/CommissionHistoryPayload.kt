/*
 * Holds one page of commission browsing history from JSON: the commission_list entries as
 * HomeCommission and the has_more flag from HasMorePayload.
 */
package com.netease.huajia.browsing_history.model

import app.util4.HasMorePayload
import com.netease.huajia.projects.model.HomeCommission
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionHistoryPayload(
    @Json(name = "commission_list")
    val commissions:List<HomeCommission>,
    @Json(name = "has_more")
    override val hasMore: Boolean
):HasMorePayload{
}
