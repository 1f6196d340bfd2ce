/*
 * Models a response object whose optional evaluate_tip key holds an optional last_version_id
 * string; either level may be absent or null.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhysicalInfo(
    @Json(name = "evaluate_tip")
    val orderReviewTip: OrderReviewTip?
) {
    @JsonClass(generateAdapter = true)
    data class OrderReviewTip(
        @Json(name = "last_version_id")
        val waitToReviewListVersion: String?
    )
}
