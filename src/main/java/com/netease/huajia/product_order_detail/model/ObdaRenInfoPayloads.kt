/*
 * Wraps an optional list of donation entries. Each entry carries an id, a price from result_price
 * in cents, content, status text and a finish time in seconds, plus optional tags, images and
 * ObdaRen timeline records.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_donate_base.model.ObdaRen
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObdaRenInfoPayloads(
    @Json(name = "donate_list") val obdaRenInfoList: List<ObdaRenInfo>?,
) {
    /**
     * Non-null fields are required in the JSON, while list fields may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class ObdaRenInfo(
        @Json(name = "id") val id: String,
        @Json(name = "result_price") val donatePriceCents: Long,
        @Json(name = "content") val content: String,
        @Json(name = "content_tag") val contentTags: List<String>?,
        @Json(name = "status_desc") val statusDesc: String,
        @Json(name = "images") val images: List<Media>?,
        @Json(name = "timeline") val records: List<ObdaRen>?,
        @Json(name = "finish_time") val finishedTimeTsSeconds: Long,
    )
}
