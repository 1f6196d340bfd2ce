/*
 * Holds the list of BaseTopic items read from the JSON key topic_list.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicListPayload(
    @Json(name = "topic_list")
    val topicList: List<BaseTopic>
)
