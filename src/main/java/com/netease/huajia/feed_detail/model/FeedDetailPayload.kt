/*
 * Wraps one FeedDetailData, read from and written to the post key.
 */
package com.netease.huajia.feed_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedDetailPayload(
    @Json(name = "post") val feed: FeedDetailData,
)
