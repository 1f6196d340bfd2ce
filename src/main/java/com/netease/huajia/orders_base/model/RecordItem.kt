/*
 * Holds one record entry: a required title and an optional creation time in seconds, read from the
 * "title" and "create_time" keys.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecordItem(
    @Json(name = "title")
    val title: String,
    @Json(name = "create_time")
    val createTimeSeconds: Long?,
) {
    companion object RecordItemFactory {
        // Builds a fixed example item
        fun create(): RecordItem = RecordItem(
            title = "超气人画师 发起补款 ¥20.5）",
            createTimeSeconds = 1745898114,
        )
    }
}
