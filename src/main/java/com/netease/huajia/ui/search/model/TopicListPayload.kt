/*
 * Wraps the topic list from a search response under the key topic_list.
 */
package com.netease.huajia.ui.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicListPayload(
    @Json(name = "topic_list")
    val topicList: List<BaseTopic>
)
