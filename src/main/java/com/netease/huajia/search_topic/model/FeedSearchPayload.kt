/*
 * Wraps the response's post_list array as a required, non-null list of search feed items.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedSearchPayload(
    @Json(name = "post_list")
    val feeds: List<FeedItemForSearch>,
)
