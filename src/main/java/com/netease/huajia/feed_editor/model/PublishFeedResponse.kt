/*
 * Holds the id returned after publishing, read from the required post_id key.
 */
package com.netease.huajia.feed_editor.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishFeedResponse(
    @Json(name = "post_id") val feedId: String,
)
