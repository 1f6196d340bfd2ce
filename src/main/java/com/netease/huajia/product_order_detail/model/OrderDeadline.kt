/*
 * Holds a deadline change: the old and new deadline seconds, an id and optional interval text. The
 * empty companion allows extensions on OrderDeadline.Companion.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderDeadline(
    @Json(name = "from_deadline")
    val originalDeadlineTsSeconds: Long,
    @Json(name = "to_deadline")
    val newDeadlineTsSeconds: Long,
    @Json(name = "id")
    val deadlineId: String,
    @Json(name = "interval_hint")
    val deadlineDiffText: String?
) {
    companion object
}
