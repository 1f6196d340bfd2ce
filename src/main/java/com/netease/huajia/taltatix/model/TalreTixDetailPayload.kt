/*
 * Holds the topic object that is read from a JSON response's "topic" key.
 */
package com.netease.huajia.taltatix.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TalreTixDetailPayload(
    @Json(name = "topic")
    val topic: TopicInfo,
)
