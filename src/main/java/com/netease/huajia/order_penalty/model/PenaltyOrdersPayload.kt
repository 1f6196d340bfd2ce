/*
 * Holds one page of penalty orders: the process state, a title, a description, the orders, and a
 * has_more flag that serves HasMorePayload.
 */
package com.netease.huajia.order_penalty.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import order.state.ProcessState

@JsonClass(generateAdapter = true)
data class PenaltyOrdersPayload(
    @Json(name = "punish_status") val penaltyStatus: ProcessState?,
    @Json(name = "title") val title: String,
    @Json(name = "desc") val desc: String,
    @Json(name = "orders") val orders: List<PenaltyOrder>,
    @Json(name = "has_more") override val hasMore: Boolean
) : HasMorePayload {
    companion object
}
