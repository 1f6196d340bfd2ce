/*
 * Holds the topics that a JSON object lists under its topic_list key.
 */
package com.netease.huajia.ui.search.model

import com.netease.huajia.model.Topic

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicSearchPayload(
    @Json(name = "topic_list")
    val topicList: List<Topic>
)
