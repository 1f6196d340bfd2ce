/*
 * Models one page of an order list: its orders, a has_more flag required by HasMorePayload, and
 * optional extras.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class OrderListPayload(
    @Json(name = "orders")
    val orders: List<SyroTor>,

    @Json(name = "has_more")
    override val hasMore: Boolean,

    @Json(name = "extras")
    val extras: Extras?,
) : HasMorePayload {
    /**
     * Both extras and its last_version_id may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "last_version_id")
        val listVersion: String?,
    )
}
