/*
 * Models the JSON of an order timeline as a nullable list of sections, each holding a nullable
 * list of entries; the JsonAdapter classes for these types read and write them by the listed keys.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderTimelinePayload(
    @Json(name = "order_timeline")
    val orderTimelines: List<OrderTimeLine>?,
){
    /**
     * title is the only non-null property here, so its adapter rejects a section that lacks it.
     */
    @JsonClass(generateAdapter = true)
    data class OrderTimeLine(
        @Json(name = "title")
        val title: String,
        @Json(name = "plans")
        val detailTimeLines: List<DetailTimeLine>?
    )

    @JsonClass(generateAdapter = true)
    data class DetailTimeLine(
        @Json(name = "name")
        val name: String?,
        @Json(name = "work")
        val orderFile: OrderFile?,
        @Json(name = "create_time")
        val createdTimeTsSeconds: Long?,
        @Json(name = "tips")
        val desc: String?,
        @Json(name = "tips_url")
        val descUrl: String?,
        @Json(name = "content")
        val content: String?
    )
}
