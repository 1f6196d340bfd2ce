/*
 * Holds one page of notices, with count read from the count key and the list from msgs.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoticeResp(
    @Json(name = "count") val count: Long,
    @Json(name = "msgs") val notices: List<Notice>
)
