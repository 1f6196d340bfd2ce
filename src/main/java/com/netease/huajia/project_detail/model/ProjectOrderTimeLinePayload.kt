/*
 * Holds the order timeline that a project detail response carries under order_timeline. The
 * timeline is a list of stages, each with its own list of plan entries, and each entry may carry
 * an action. Every class is marked for Moshi, whose adapters map the snake_case JSON keys onto
 * these properties.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.orders_base.model.OrderFile

@JsonClass(generateAdapter = true)
data class ProjectOrderTimeLinePayload(
    @Json(name = "order_timeline")
    val timelines: List<OrderTimeLine>
) {
    @JsonClass(generateAdapter = true)
    data class OrderTimeLine(
        @Json(name = "title")
        val title: String,
        @Json(name = "progress")
        val percentage: String?,
        @Json(name = "current")
        val isCurrent: Boolean,
        @Json(name = "plans")
        val detailTimeLines: List<DetailTimeLine>,
    )

    @JsonClass(generateAdapter = true)
    data class DetailTimeLine(
        @Json(name = "name")
        val name: String,
        @Json(name = "work")
        val orderFile: OrderFile?,
        @Json(name = "create_time")
        val createdTimeTsSeconds: Long?,
        @Json(name = "action")
        val action: Action?
    )

    @JsonClass(generateAdapter = true)
    data class Action(
        @Json(name = "name")
        val name: String,
        @Json(name = "url")
        val url: String,
    )
}
