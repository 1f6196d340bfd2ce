/*
 * Holds a page of feed comments decoded by Moshi: the count as nullable text, a required list, and
 * hasMore defaulting to false.
 */
package com.netease.huajia.feed_detail.model.comment

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedCommentsPayload(
    @Json(name = "count") val totalCount: String?,
    @Json(name = "comments") val comments: List<FeedComment>,
    @Json(name = "has_more") override val hasMore: Boolean = false,
) : HasMorePayload
