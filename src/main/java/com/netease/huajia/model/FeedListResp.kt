/*
 * Wraps a response that holds a count and a required list of Feed entries under msgs.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedListResp(
    @Json(name = "count")
    val count: Int,
    @Json(name = "msgs")
    val feedList: List<Feed>
)
