/*
 * Maps a JSON object holding a count and a list of topics.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicListResp(
    @Json(name = "count") val count: Long,
    @Json(name = "topics") val topics: List<Topic>,
)
