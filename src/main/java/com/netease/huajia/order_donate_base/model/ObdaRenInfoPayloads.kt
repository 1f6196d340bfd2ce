/*
 * Models a JSON payload holding an optional list of donation entries. Moshi generates adapters for
 * both classes.
 */
package com.netease.huajia.order_donate_base.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.RecordItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObdaRenInfoPayloads(
    @Json(name = "donate_list")
    val obdaRenInfoList: List<ObdaRenInfo>?,
){
    /**
     * id, result_price, content, status_desc and finish_time are non-null, so parsing fails if any
     * is missing. content_tag, images and timeline may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class ObdaRenInfo(
        @Json(name = "id")
        val id: String,
        @Json(name = "result_price")
        val donatePriceCents: Long,
        @Json(name = "content")
        val content: String,
        @Json(name = "content_tag")
        val contentTags: List<String>?,
        @Json(name = "status_desc")
        val statusDesc: String,
        @Json(name = "images")
        val images: List<Media>?,
        @Json(name = "timeline")
        val records: List<RecordItem>?,
        @Json(name = "finish_time")
        val finishedTimeTsSeconds: Long
    )
}
