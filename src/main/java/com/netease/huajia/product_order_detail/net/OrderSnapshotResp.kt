/*
 * Wraps the order snapshot found under the JSON key "order" as one required field.
 */
package com.netease.huajia.product_order_detail.net

import com.netease.huajia.product_order_detail.model.OrderSnapshot
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderSnapshotResp(
    @Json(name = "order") val orderSnapshot: OrderSnapshot,
)
