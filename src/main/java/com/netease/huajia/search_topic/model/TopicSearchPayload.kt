/*
 * Holds the Topic objects read from and written to the JSON key topic_list.
 */
package com.netease.huajia.search_topic.model

import com.netease.huajia.model.Topic
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicSearchPayload(
    @Json(name = "topic_list")
    val topicList: List<Topic>
)
