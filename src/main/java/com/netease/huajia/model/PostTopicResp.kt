/*
 * Holds the required list of PostTopic read from the JSON "topics" field.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostTopicResp(
    @Json(name = "topics") val topics: List<PostTopic>
)
