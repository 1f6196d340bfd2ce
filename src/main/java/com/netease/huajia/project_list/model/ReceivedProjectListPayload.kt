/*
 * Wraps one page of received projects, read from the "orders" key, together with an "extra" block
 * whose badge count may be null.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceivedProjectListPayload(
    @Json(name = "orders")
    val projects: List<ReceivedProject>,
    @Json(name = "extra")
    val extra: Extra,
) {

    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "project_receive_count")
        val oldProjectReceivedBadgeCount: Int?,
    )
}
