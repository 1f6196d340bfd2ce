/*
 * Holds FeedComment items with an optional list and total. has_more has no default, so the JSON
 * must supply it.
 */
package com.netease.huajia.feed_detail.model.comment

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubCommentsPayload(
    @Json(name = "comments") val comments: List<FeedComment>?,
    @Json(name = "total") val total: Int?,
    @Json(name = "has_more") override val hasMore: Boolean,
): HasMorePayload
