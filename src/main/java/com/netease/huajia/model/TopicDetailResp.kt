/*
 * Wraps a single required Topic under the JSON key topic.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicDetailResp(
    @Json(name = "topic")
    val topic: Topic
)
