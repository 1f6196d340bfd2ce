/*
 * Describes the order timeline JSON payload: an optional list of titled timelines, each holding an
 * optional list of entries with a name, work file, creation time in seconds, tip and content, read
 * and written by the matching Moshi adapters.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.orders_base.model.OrderFile
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderTimelinePayload(
    @Json(name = "order_timeline")
    val orderTimelines: List<OrderTimeLine>?,
) {
    @JsonClass(generateAdapter = true)
    data class OrderTimeLine(
        @Json(name = "title")
        val title: String,
        @Json(name = "plans")
        val detailTimeLines: List<DetailTimeLine>?,
    )

    /**
     * Only name is required here; a missing or null name fails parsing.
     */
    @JsonClass(generateAdapter = true)
    data class DetailTimeLine(
        @Json(name = "name")
        val name: String,
        @Json(name = "work")
        val orderFile: OrderFile?,
        @Json(name = "create_time")
        val createdTimeTsSeconds: Long?,
        @Json(name = "tips")
        val desc: String?,
        @Json(name = "content")
        val content: String?,
    )
}
