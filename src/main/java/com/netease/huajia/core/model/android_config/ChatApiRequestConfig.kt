/*
 * Describes request interval settings for four chat calls, one without paging and three with a
 * page size. Each group is optional in the JSON, but once present it must carry the fields that
 * have no default.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatApiRequestConfig(
    @Json(name = "custom_notice_info")
    val customNoticeInfo: NotPagingConfig?,
    @Json(name = "user_note")
    val userNote: PagingConfig?,
    @Json(name = "user_identify")
    val userIdentify: PagingConfig?,
    @Json(name = "contact_info")
    val contactInfoRaw: PagingConfig?
) {
    @JsonClass(generateAdapter = true)
    data class NotPagingConfig(
        @Json(name = "request_interval_time")
        val intervalTimeMillis: Long,

        @Json(name = "manual_refresh_interval_time")
        val manualRefreshIntervalTime: Long = 0L
    )
    @JsonClass(generateAdapter = true)
    data class PagingConfig(
        @Json(name = "request_interval_time")
        val intervalTimeMillis: Long,

        @Json(name = "page_size")
        val pageSize: Int,

        @Json(name = "full_request_interval_time")
        val fullRequestIntervalTime: Long = 60 * 60 * 1000L
    )
}
