/*
 * Holds a parcel's carrier name, an optional carrier icon URL, a tracking number and a list of
 * trace nodes, with JSON keys given by @Json. Each node's time, context and status may all be
 * null.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShippingTracing(
    @Json(name = "company_name")
    val companyName: String,
    @Json(name = "company_icon")
    val companyAvatarUrl: String?,
    @Json(name = "tracking_number")
    val trackingNumber: String,
    @Json(name = "traces")
    val traceNodes: List<TracingNode>
) {
    @JsonClass(generateAdapter = true)
    data class TracingNode(
        @Json(name = "time")
        val timeDesc: String?,
        @Json(name = "context")
        val content: String?,
        @Json(name = "status_desc")
        val statusDesc: String?,
    )

    companion object {
    }
}
