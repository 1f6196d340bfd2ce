/*
 * Holds the price history response as an optional list of History entries, each decoded by Moshi
 * from snake_case keys.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.RecordItem

/**
 * histories is null when "history_list" is missing or null, so callers must tell that apart from
 * an empty list.
 */
@JsonClass(generateAdapter = true)
data class OrderPriceHistoryPayloads(
    @Json(name = "history_list")
    val histories: List<History>?
) {
    /**
     * title is the one non-null field, so an entry without "title" cannot be decoded. All the
     * other fields may be missing.
     */
    @JsonClass(generateAdapter = true)
    data class History(
        @Json(name = "title")
        val title: String,
        @Json(name = "tips")
        val desc: String?,
        @Json(name = "create_time")
        val createdTimeTsSeconds: Long?,
        @Json(name = "content")
        val content: String?,
        @Json(name = "images")
        val images: List<Media>?,
        @Json(name = "timeline")
        val records: List<RecordItem>?,
        @Json(name = "content_tags")
        val contentTags: List<String>?
    )
}
